/*
 * Binds UserInfoDialogEntity rows of item_follow: avatar, nickname, gender icon, follow button
 * state, and badges for grade and noble grade. GradeUtil maps a value to a drawable id, and 0
 * means there is no badge, which hides that view. Only btnFollow is registered as a child click.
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
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogEntity
import com.welvivel.zidan.v2.utils.GradeUtil
import com.welvivel.zidan.views.RImageView

class FollowAdapter(
) : BaseQuickAdapter<UserInfoDialogEntity,BaseViewHolder>(R.layout.item_follow){

    override fun convert(helper: BaseViewHolder, item: UserInfoDialogEntity?) {
        if(null==item) return
        val imgFace=helper.getView<RImageView>(R.id.ivFace)
        val btnFollow=helper.getView<Button>(R.id.btnFollow)
        val tvNickName=helper.getView<TextView>(R.id.tvNickName)
        val ivGender=helper.getView<ImageView>(R.id.ivGender)
        val ivNobleGrade=helper.getView<ImageView>(R.id.ivNobleGrade)
        val ivGradle=helper.getView<ImageView>(R.id.ivGradle)
        helper.addOnClickListener(R.id.btnFollow)
        if(!item.face.isNullOrEmpty()){
            ImageLoaderUtils.getInstance().loadImage(mContext, imgFace, item.face)
        }
        if(!item.nickname.isNullOrEmpty()){
            tvNickName.text=item.nickname
        }
        // Any entity that is not isMale gets the female icon.
        if(item.isMale){
            ivGender.setImageResource(R.drawable.male_icon)
        }else{
            ivGender.setImageResource(R.drawable.female_icon)
        }
        //是否关注
        btnFollow.isSelected=!(FollowUtil.isFollow(item.uid))

        //设置等级
        val gradeRes=GradeUtil.getGradeRes(item.grade)
        // A gradeRes of 0 hides ivGradle; any other id is shown as its image.
        if(gradeRes!=0){
            ivGradle.visibility= View.VISIBLE
            ivGradle.setImageResource(gradeRes)
        }else{
            ivGradle.visibility= View.GONE
        }

        // newnoble is looked up by its toString text, and the same 0-means-hidden rule applies to
        // ivNobleGrade.
        val nobleRes=GradeUtil.getNobleGradeRes(item.newnoble.toString())
        if(nobleRes!=0){
            ivNobleGrade.visibility= View.VISIBLE
            ivNobleGrade.setImageResource(nobleRes)
        }else{
            ivNobleGrade.visibility= View.GONE
        }
    }
}
