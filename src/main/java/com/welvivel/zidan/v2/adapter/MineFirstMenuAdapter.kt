/*
 * Lays menu entries out in equal widths across the screen and binds each one's icon and title.
 */
package com.welvivel.zidan.v2.adapter

import android.widget.ImageView
import android.widget.TextView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.android.baselib.util.DisplayUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.bean.MineIcon
import com.welvivel.zidan.v2.utils.ext.dp
import com.welvivel.zidan.v2.utils.ext.width

class MineFirstMenuAdapter : BaseQuickAdapter<MineIcon, BaseViewHolder>(R.layout.item_mine_first_menu) {
    /**
     * Computed once on first use: the screen width less 10dp on each side.
     */
    private val mAvailableWith:Int by lazy {
        DisplayUtil.getRealWith() - 10f.dp - 10f.dp
    }
    override fun convert(helper: BaseViewHolder, item: MineIcon?) {
        resize(helper)
        val ivIcon: ImageView = helper.getView(R.id.ivIcon)
        val tvTitle: TextView = helper.getView(com.faceunity.nama.R.id.tvTitle)
        item?.apply {
            icon?.let {
                ImageLoaderUtils.getInstance().loadImage(mContext, ivIcon, it)
            }
        }

        item?.apply {
            title?.let {
                tvTitle.text = it
            }
        }
    }

    private fun resize(helper: BaseViewHolder) {
        // Each row gets the available width divided by the item count, rounded down; if 10dp is
        // 30px, a 1080px screen leaves 1020px, so four items get 255px each.
        helper.itemView.width(mAvailableWith / data.size)
    }
}
