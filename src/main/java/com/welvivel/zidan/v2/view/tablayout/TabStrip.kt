/*
 * The owning layouts drive the strip through select and setTitles and learn of presses through
 * onTabClick. A press never changes selectedIndex by itself, so the owner decides what becomes
 * current. setTitles throws away every title view, builds new ones and keeps selectedIndex across
 * the rebuild. select stores the index, recolours the titles and invalidates, and dispatchDraw
 * then paints the bar under whichever child sits at that index.
 */
package com.welvivel.zidan.v2.view.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welvivel.zidan.R

/**
 * The row of titles that both tab layouts show: the selected title in the select colour with a bar under it, the
 * others in the unselect colour. Colours, bar height and text size come from the tl_ attributes of the layout.
 * Pressing a title calls onTabClick with its index.
 */
internal class TabStrip(context: Context, attrs: AttributeSet?, private val equalWidth: Boolean) :
    LinearLayout(context) {

    /**
     * While this is null, pressing a title does nothing.
     */
    var onTabClick: ((Int) -> Unit)? = null
    /**
     * Not checked against the tab count: an index with no child colours no title and gets no bar.
     */
    var selectedIndex = 0
        private set

    private var textSelectColor: Int
    private var textUnselectColor: Int
    private val textSize: Float
    private val indicatorHeight: Float
    private val tabPadding: Int
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
        val density = resources.displayMetrics.density
        val a = context.obtainStyledAttributes(attrs, R.styleable.TabStrip)
        textSelectColor = a.getColor(R.styleable.TabStrip_tl_textSelectColor,
            ContextCompat.getColor(context, R.color.tab_text_select))
        textUnselectColor = a.getColor(R.styleable.TabStrip_tl_textUnselectColor,
            ContextCompat.getColor(context, R.color.tab_text_unselect))
        indicatorPaint.color = a.getColor(R.styleable.TabStrip_tl_indicator_color,
            ContextCompat.getColor(context, R.color.tab_indicator))
        indicatorHeight = a.getDimension(R.styleable.TabStrip_tl_indicator_height, 2 * density)
        // The default is 15sp turned into pixels, so the titles take it with COMPLEX_UNIT_PX and
        // it is not scaled twice.
        textSize = a.getDimension(R.styleable.TabStrip_tl_textsize, 15 * resources.displayMetrics.scaledDensity)
        a.recycle()
        // A fixed 12dp; besides padding each title, it insets the bar at both ends.
        tabPadding = (12 * density).toInt()
    }

    val tabCount get() = childCount

    fun titleView(index: Int) = getChildAt(index) as TextView

    fun setTitles(titles: List<String>) {
        removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@TabStrip.textSize)
                setPadding(tabPadding, 0, tabPadding, 0)
                setOnClickListener { onTabClick?.invoke(index) }
            }
            // Width 0 with weight 1 gives equal shares, e.g. three tabs in 300px get 100px each;
            // otherwise each tab is as wide as its text plus padding.
            addView(tab, if (equalWidth) LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                else LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        // The new views carry no colour yet, so the kept index is applied to them.
        select(selectedIndex)
    }

    fun select(index: Int) {
        selectedIndex = index
        for (i in 0 until childCount) {
            titleView(i).setTextColor(if (i == index) textSelectColor else textUnselectColor)
        }
        invalidate()
    }

    fun setTextSelectColor(color: Int) {
        textSelectColor = color
        select(selectedIndex)
    }

    fun setTextUnselectColor(color: Int) {
        textUnselectColor = color
        select(selectedIndex)
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = getChildAt(selectedIndex) ?: return
        // The bar spans the tab minus its padding on each side and sits in the bottom
        // indicatorHeight pixels, e.g. a tab from 0 to 100px at 24px padding gives 24 to 76.
        canvas.drawRect(
            (tab.left + tabPadding).toFloat(), height - indicatorHeight,
            (tab.right - tabPadding).toFloat(), height.toFloat(), indicatorPaint
        )
    }
}
