/*
 * Binds a menu entry's icon, loaded as an image, and its title text; a null item is skipped.
 */
package com.welvivel.zidan.v2.adapter

import android.widget.ImageView
import android.widget.TextView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.bean.MineMenuItem

class MineBottomMenuAdapter :
    BaseQuickAdapter<MineMenuItem, BaseViewHolder>(R.layout.item_mine_bottom_menu) {
    override fun convert(helper: BaseViewHolder, item: MineMenuItem?) {
        item ?: return
        val ivIcon: ImageView = helper.getView(R.id.ivIcon)
        val tvTitle: TextView = helper.getView(com.faceunity.nama.R.id.tvTitle)
        // A null icon or title leaves that view as it was, so nothing is reset for a recycled row.
        item.icon?.apply {
            ImageLoaderUtils.getInstance().loadImage(mContext, ivIcon, this)
        }

        item.title?.apply {
            tvTitle?.text = this
        }
    }
}
