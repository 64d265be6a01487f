package com.welvivel.zidan.v2.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvivel.zidan.R

/**
 * The grid of own short videos: the same gap between columns and between rows, none at the outer edges, so the
 * covers of each row are equally wide.
 */
class MineShortVideoDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val gap = parent.resources.getDimensionPixelSize(R.dimen.mine_short_video_gap)
        val column = position % spanCount
        outRect.left = gap * column / spanCount
        outRect.right = gap - gap * (column + 1) / spanCount
        if (position >= spanCount) {
            outRect.top = gap
        }
    }
}
