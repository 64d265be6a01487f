/*
 * Fills one row of a short-video comment list from a CommentEntity: avatar, nickname, text, time,
 * like count and like state. Taps on the avatar and the like icon are not handled here; they are
 * reported through the base adapter's child-click mechanism so the host can react.
 */
package com.welvivel.zidan.v2.adapter

import android.widget.ImageView
import android.widget.TextView

import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.views.RImageView
import com.welvivel.zidan.xiangmu.entity.CommentEntity

/**
 * Passes null as the initial data, so rows come from later calls on the base adapter.
 */
class ShortVideoCommentADapter : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.item_short_video_comment, null) {

    override fun convert(helper: BaseViewHolder, item: CommentEntity?) {


        item ?: return

        val ivCommentAvatar = helper.getView<RImageView>(R.id.ivAvatar)
        val ivCommentLike = helper.getView<ImageView>(R.id.ivCommentLike)
        val tvCommentLikeTotal = helper.getView<TextView>(R.id.tvCommentLikeTotal)
        val tvCommentUserNickName = helper.getView<TextView>(R.id.tvCommentUserNickName)
        val tvCommentContent = helper.getView<TextView>(R.id.tvCommentContent)
        val tvCommentTime = helper.getView<TextView>(R.id.tvCommentTime)

        // Registering both ids lets the host's child-click listener tell an avatar tap from a like
        // tap.
        helper.addOnClickListener(R.id.ivAvatar, R.id.ivCommentLike)


        item.face?.apply {
            ImageLoaderUtils.getInstance().loadImage(mContext, ivCommentAvatar, this)

        }


        item.nickname?.apply {
            tvCommentUserNickName.setText(this)
        }

        tvCommentLikeTotal.setText(item.zan_total.toString())
        item.cont?.apply {
            tvCommentContent.setText(this)
        }

        item.time?.apply {
            tvCommentTime.setText(this)
        }

        // The selected state mirrors isLikeComment, so a like changed elsewhere shows once the row
        // is bound again.
        ivCommentLike.isSelected = item.isLikeComment

    }



}
