/*
 * Binds each blacklisted user id to a row by asking RongUserInfoManager for that id's user info
 * and showing its portrait and name.
 */
package com.welvivel.zidan.avsdk.chat.blacklist

import android.widget.TextView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.welvivel.zidan.R
import io.rong.imkit.userinfo.RongUserInfoManager

class BlackListAdapter() :BaseItemDraggableAdapter<String, BaseViewHolder>(R.layout.item_black_list,null){
    override fun convert(helper: BaseViewHolder, item: String?) {
        val ivBlackUserPortrait = helper.getView<ShapeableImageView>(R.id.iv_black_user_portrait)
        val tvBlackUserName = helper.getView<TextView>(R.id.tv_black_user_name)
        val userInfo = RongUserInfoManager.getInstance().getUserInfo(item)
        // Both views are cleared first, because a recycled holder still shows the previous row's
        // image and name.
        tvBlackUserName.text = ""
        ivBlackUserPortrait.setImageDrawable(null)
        // With no user info returned, the row's views stay cleared.
        userInfo?.let {
            // The portrait is loaded only when a URI is present, and a null name shows as blank
            // text.
            it.portraitUri?.apply {
                ImageLoaderUtils.getInstance().loadImage(mContext, ivBlackUserPortrait, it.portraitUri.toString())
            }
            tvBlackUserName.text = it.name.orEmpty()
        }
    }
}
