package com.welvivel.zidan.v2.view.tablayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.welvivel.zidan.v2.view.tablayout.listener.CustomTabEntity
import com.welvivel.zidan.v2.view.tablayout.listener.OnTabSelectListener

/**
 * Tabs of equal width across the view, one per entity. Pressing a tab makes it current and tells the listener
 * (onTabSelect), or onTabReselect if it was current already; setCurrentTab changes the tab without telling it.
 */
class CommonTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val strip = TabStrip(context, attrs, true)
    private var listener: OnTabSelectListener? = null

    init {
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        strip.onTabClick = { index ->
            if (index == strip.selectedIndex) {
                listener?.onTabReselect(index)
            } else {
                strip.select(index)
                listener?.onTabSelect(index)
            }
        }
    }

    /** The current tab stays if the new data has it, else the first becomes current. */
    fun setTabData(tabEntities: ArrayList<CustomTabEntity>) {
        if (strip.selectedIndex >= tabEntities.size) {
            strip.select(0)
        }
        strip.setTitles(tabEntities.map { it.getTabTitle() })
    }

    fun setCurrentTab(index: Int) {
        strip.select(index)
    }

    fun getCurrentTab() = strip.selectedIndex

    fun getTabCount() = strip.tabCount

    fun getTitleView(index: Int): TextView = strip.titleView(index)

    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        this.listener = listener
    }
}
