/*
 * A LinearLayout that holds a list of rank label strings, which setRankText replaces.
 */
package com.welvivel.zidan.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class PKRankView(
    context: Context, attributeSet: AttributeSet?, defStyleAttr: Int
) : LinearLayout(context, attributeSet, defStyleAttr) {

    private var mRankTextList: MutableList<String> = arrayListOf()

    fun setRankText(rankTextList: MutableList<String>) {
        // The caller's list itself is stored, so later changes the caller makes to it show up
        // here.
        mRankTextList = rankTextList
    }
}
