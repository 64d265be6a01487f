/*
 * Binds a short-video card: cover, author avatar, nickname, title, like count and a like icon
 * whose selected state follows isLike.
 */
package com.welvivel.zidan.v2.adapter

import android.widget.ImageView
import android.widget.TextView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity
import com.welvivel.zidan.views.RImageView

class MineShortVideoAdapter : BaseQuickAdapter<VideoSquareEntity, BaseViewHolder>(R.layout.item_mine_short_video) {
    override fun convert(helper: BaseViewHolder, item: VideoSquareEntity?) {
        // A null entry leaves the whole card untouched.
        item ?: return

        val ivCover: RImageView = helper.getView(R.id.ivVideoCover)
        val ivAvatar: RImageView = helper.getView(R.id.ivAvatarSmall)
        val tvNickname: TextView = helper.getView(R.id.tvNickname)
        val ivLike: ImageView = helper.getView(R.id.ivLike)
        val tvLikeCount: TextView = helper.getView(R.id.tvLikeTotalCount)
        val tvTitle: TextView = helper.getView(com.faceunity.nama.R.id.tvTitle)

        // The like state is carried by isSelected rather than by swapping the image.
        ivLike.isSelected = item.isLike()

        // apply returns the value it was called on, so the elvis branch runs only when the field
        // itself is null, never because of the load.
        item?.cover?.apply {
            ImageLoaderUtils.getInstance().loadImage(mContext, ivCover, this)
        } ?: ImageLoaderUtils.getInstance().loadImage(mContext, ivCover, null)
        item?.face?.apply {
            ImageLoaderUtils.getInstance().loadImage(mContext, ivAvatar, this)
        } ?: ImageLoaderUtils.getInstance().loadImage(mContext, ivAvatar, null)
        item?.nickname?.apply {
            tvNickname.text = this
        } ?: run { tvNickname.text = null }

        // The like count is always overwritten, and cover, avatar, nickname and title are cleared
        // when absent.
        tvLikeCount.text = item.zan_total.toString()
        item?.title?.apply {
            tvTitle.text = this
        } ?: run { tvTitle.text = null }

    }
}
