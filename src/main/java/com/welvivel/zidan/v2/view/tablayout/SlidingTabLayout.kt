package com.welvivel.zidan.v2.view.tablayout

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import androidx.viewpager.widget.ViewPager

/**
 * Tabs of a ViewPager, one title per page, in a row that scrolls sideways when it is wider than the view. Pressing a
 * tab turns the pager to its page; turning the pager selects its tab and scrolls it into sight.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val strip = TabStrip(context, attrs, false)
    private var viewPager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            strip.select(position)
            val tab = strip.getChildAt(position) ?: return
            smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        addView(strip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        strip.onTabClick = { index -> viewPager?.currentItem = index }
    }

    /** The titles name the pager's pages in order; the pager needs its adapter already. */
    fun setViewPager(viewPager: ViewPager?, titles: Array<String>) {
        val adapter = requireNotNull(viewPager?.adapter) { "the ViewPager and its adapter must be set" }
        require(titles.size == adapter.count) { "${titles.size} titles for ${adapter.count} pages" }
        this.viewPager?.removeOnPageChangeListener(pageListener)
        this.viewPager = viewPager
        viewPager!!.addOnPageChangeListener(pageListener)
        strip.select(viewPager.currentItem)
        strip.setTitles(titles.toList())
    }

    fun setTextSelectColor(color: Int) = strip.setTextSelectColor(color)

    fun setTextUnselectColor(color: Int) = strip.setTextUnselectColor(color)

    fun setIndicatorColor(color: Int) = strip.setIndicatorColor(color)
}
