/*
 * Binds AVEntity search results to search_item_v2: avatar, nickname, live badge, gender, follow
 * button, grade and noble icons. Follow, live-badge and header taps are routed as child clicks, so
 * whoever sets the adapter's child click listener decides what they do. Grade and noble icons show
 * only when their field is non-empty and GradeUtil finds a drawable for it.
 */
package com.welvivel.zidan.v2.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.activity.entity.AVEntity
import com.welvivel.zidan.v2.utils.GradeUtil
import com.welvivel.zidan.views.RImageView

class SearchAdapter : BaseQuickAdapter<AVEntity, BaseViewHolder>(R.layout.search_item_v2, null) {
    override fun convert(helper: BaseViewHolder, item: AVEntity?) {
        item?.let {
            val imgAvatar = helper.getView<RImageView>(R.id.ivSearch)
            val btnFollow = helper.getView<Button>(R.id.btnFollow)
            val textNickname = helper.getView<TextView>(R.id.tvSearchNickname)
            val imgLive = helper.getView<ImageView>(R.id.ivSearchLiveState)
            val imgGender = helper.getView<ImageView>(R.id.ivGender)
            val imgNoble = helper.getView<ImageView>(R.id.ivSearchNoble)
            val imgGrade = helper.getView<ImageView>(R.id.ivGradle)

            // Taps on these views reach the adapter's child click listener, not the row's item
            // click.
            helper.addOnClickListener(R.id.btnFollow, R.id.ivSearchLiveState, R.id.header)

            // Recomputed on every bind so a recycled row does not keep another entity's live
            // badge.
            imgLive.visibility = if (item.isLiveing) View.VISIBLE else View.GONE

            if (!item.face.isNullOrEmpty())
                ImageLoaderUtils.getInstance().loadImage(mContext, imgAvatar, item.face)

            if (!item.nickname.isNullOrEmpty())
                textNickname.text = item.nickname

            // Any entity not marked male gets the female icon.
            if (item.isMale)
                imgGender.setImageResource(R.drawable.male_icon)
            else
                imgGender.setImageResource(R.drawable.female_icon)

            // Inverted: the button is selected when the user is not yet followed.
            btnFollow.isSelected = !FollowUtil.isFollow(item.uid)

            // An empty grade or a lookup result of 0 hides the icon, and a shown icon looks the
            // grade up twice.
            if (!item.grade.isNullOrEmpty()) {
                if (GradeUtil.getGradeRes(item.grade) != 0) {
                    imgGrade.visibility = View.VISIBLE
                    imgGrade.setImageResource(GradeUtil.getGradeRes(item.grade))
                } else {
                    imgGrade.visibility = View.GONE
                }
            } else {
                imgGrade.visibility = View.GONE
            }

            // Same rules as the grade icon, applied to newnoble.
            if (!item.newnoble.isNullOrEmpty()) {
                if (GradeUtil.getNobleGradeRes(item.newnoble) != 0) {
                    imgNoble.visibility = View.VISIBLE
                    imgNoble.setImageResource(GradeUtil.getNobleGradeRes(item.newnoble))
                } else {
                    imgNoble.visibility = View.GONE
                }
            } else {
                imgNoble.visibility = View.GONE
            }
        }
    }
}
