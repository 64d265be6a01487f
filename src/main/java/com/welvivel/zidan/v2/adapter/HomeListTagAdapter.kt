/*
 * Shows each string item as an image loaded into ivTag, used for the badge rows of the hot list's
 * cards; a null item leaves the view unchanged.
 */
package com.welvivel.zidan.v2.adapter

import android.widget.ImageView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R

class HomeListTagAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_list_tag) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val tag: ImageView = helper.getView(R.id.ivTag)
        item?.apply {
            ImageLoaderUtils.getInstance().loadImage(mContext, tag, item)
        }
    }
}
