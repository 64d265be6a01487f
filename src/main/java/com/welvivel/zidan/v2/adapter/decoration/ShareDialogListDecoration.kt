package com.welvivel.zidan.v2.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvivel.zidan.R

/**
 * The sideways lists of the share dialog: a gap before every item and after the last, so the row starts and ends
 * away from the dialog's edges.
 */
class ShareDialogListDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val gap = parent.resources.getDimensionPixelSize(R.dimen.share_dialog_item_gap)
        outRect.left = gap
        if (position == state.itemCount - 1) {
            outRect.right = gap
        }
    }
}
