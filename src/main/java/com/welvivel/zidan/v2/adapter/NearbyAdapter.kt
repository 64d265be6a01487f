/*
 * Binds a nearby-user row: avatar, nickname, grade and noble badges, distance and signature. Empty
 * or missing values still write a default: a null image, an empty name, a hidden badge or a fixed
 * placeholder signature.
 */
package com.welvivel.zidan.v2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.nearby.entity.NearbyEntity
import com.welvivel.zidan.v2.utils.GradeUtil
import com.welvivel.zidan.views.RImageView

class NearbyAdapter : BaseQuickAdapter<NearbyEntity, BaseViewHolder>(R.layout.nearby_item, null) {
    override fun convert(helper: BaseViewHolder, item: NearbyEntity?) {
        item ?: return
        val ivAvatar: RImageView = helper.getView(R.id.ivAvatar)
        val tvNickname: TextView = helper.getView(R.id.tvNickname)
        val ivNoble: ImageView = helper.getView(R.id.ivNoble)
        val ivGrade: ImageView = helper.getView(R.id.ivGradle)
        val tvDistance: TextView = helper.getView(R.id.tvDistance)
        val tvSignature: TextView = helper.getView(R.id.tvSignature)

        //加载头像
        if (!item.face.isNullOrEmpty()) {
            ImageLoaderUtils.getInstance().loadImage(mContext, ivAvatar, item.face)
        } else {
            ImageLoaderUtils.getInstance().loadImage(mContext, ivAvatar, null)
        }

        //设置昵称
        if (!item.nickname.isNullOrEmpty()) {
            tvNickname.text = item.nickname
        } else {
            tvNickname.text = ""
        }

        //设置等级
        if (!item.grade.isNullOrEmpty()) {
            val grade = item.grade!!
            // A grade with no matching resource, which GradeUtil reports as 0, hides the icon just
            // as a missing grade does.
            if (GradeUtil.getGradeRes(grade) != 0) {
                ivGrade.visibility = View.VISIBLE
                ivGrade.setImageResource(GradeUtil.getGradeRes(grade))
            } else {
                ivGrade.visibility = View.GONE
            }
        } else {
            ivGrade.visibility = View.GONE
        }
        // newnoble is looked up through its string form; a result of 0 means no badge and hides
        // the icon.
        val nobleRes = GradeUtil.getNobleGradeRes(item.newnoble.toString())
        if (nobleRes != 0) {
            ivNoble.visibility = View.VISIBLE
            ivNoble.setImageResource(nobleRes)
        } else {
            ivNoble.visibility = View.GONE
        }


        //距离
        tvDistance.text = item.distance

        //签名
        tvSignature.text =
            if (!item.signature.isNullOrEmpty()) item.signature else "没个性不签名"
    }
}
