package com.welvivel.zidan.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.baselib.util.DisplayUtil

class NestedRecyclerView : RecyclerView {
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)
    constructor(context: Context) : this(context, null)

    private val mHeight by lazy {
        DisplayUtil.getRealHeight()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // heightSpec is ignored. DisplayUtil.getRealHeight(), computed once on first measure, is
        // used as an AT_MOST height cap in its place.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.AT_MOST))
    }
}
