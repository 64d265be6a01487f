/*
 * The decoration reserves a strip below every item except the last, sized by the
 * dynamic_list_divider dimension, and onDraw paints that strip in the matching colour under each
 * visible child. Both methods use the same test, so the painted bands line up with the reserved
 * space.
 */
package com.welvivel.zidan.v2.adapter.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welvivel.zidan.R

/**
 * The dynamics feed: a grey band between two posts (none after the last one).
 */
class DynamicListDecoration : RecyclerView.ItemDecoration() {

    /**
     * One Paint is reused across frames; onDraw sets its colour each time.
     */
    private val paint = Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With itemCount 5, positions 0 to 3 get a band and position 4 gets none; a view that no
        // longer has an adapter position gets no offset.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = parent.resources.getDimensionPixelSize(R.dimen.dynamic_list_divider)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = ContextCompat.getColor(parent.context, R.color.dynamic_list_divider)
        val divider = parent.resources.getDimensionPixelSize(R.dimen.dynamic_list_divider)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            // Adding translationY keeps the band attached to a child that is being moved by an
            // item animation.
            val top = child.bottom + child.translationY
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(),
                top + divider, paint)
        }
    }
}
