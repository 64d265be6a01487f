/*
 * Binds one share-dialog entry: its icon, its title from a string resource, and a red dot shown
 * only when showRedDot is true.
 */
package com.welvivel.zidan.v2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R

class ShareDialogAdapter : BaseQuickAdapter<IShareDialogData, BaseViewHolder>(R.layout.item_share_dialog) {
    override fun convert(helper: BaseViewHolder, item: IShareDialogData?) {

        // A null item leaves the recycled row as it was.
        item ?: return

        val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val redDot = helper.getView<View>(R.id.redDot)

        ivIcon.setImageResource(item.icon)
        tvTitle.setText(item.titleRes)
        redDot.visibility = if (item.showRedDot) View.VISIBLE else View.GONE
    }
}
