/*
 * Draws a row of 3dp dots with 5dp margins that marks the current image among several.
 * setIndicatotCount rebuilds the row, and setSelectDot moves the selected state to one index.
 */
package com.welvivel.zidan.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.welvivel.zidan.R
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.utils.ext.dp
import com.welvivel.zidan.v2.utils.ext.margin

class DynamicMultipleImgIndicator(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Passes -1 as defStyleAttr.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)
    constructor(context: Context) : this(context, null)

    private val TAG = "DynamicMultipleImgIndicator"

    fun setIndicatotCount(count: Int) {
        removeAllViews()
        if (count > 0) {
            // For count 4, dots 0 to 3 are added and dot 0 starts selected; zero or a negative
            // count leaves the row empty.
            for (i in 0..(count - 1)) {
                addView(
                    generateItemView().apply {
                        isSelected = i == 0
                    }
                )
            }
        }
    }

    fun setSelectDot(selectPos: Int) {
        val count = childCount
        if (count > 0) {
            for (i in 0 .. (count - 1)) {
                // Exactly the dot at selectPos is selected; an index outside 0..childCount-1
                // leaves every dot unselected.
                getChildAt(i).isSelected = i == selectPos
            }
        }
    }

    private fun generateItemView() : View {
        return View(context).apply {
            background = ResUtils.getDrawable(R.drawable.shape_dot)
            layoutParams = LayoutParams(dp(3f), dp(3f))
            isSelected = false
            margin(dp(5f))
        }
    }
}
