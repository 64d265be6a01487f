/*
 * Builds one banner page. createView inflates hot_banner_item and keeps its ImageView, and onBind
 * loads the AdvEntity's pic into that ImageView.
 */
package com.welvivel.zidan.v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.android.baselib.imageloader.ImageLoaderUtils
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.home.entity.AdvEntity
import com.welvivel.zidan.views.mzbannerview.holder.MZViewHolder

class BannerViewHolder : MZViewHolder<AdvEntity> {

    /**
     * Assigned only in createView. onBind relies on createView having run first for the same
     * holder, otherwise it passes a null view to the loader.
     */
    private var mImageView: ImageView? = null
    override fun createView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.hot_banner_item, null)
        mImageView = view.findViewById<View>(R.id.ivHotBannerItem) as ImageView
        return view
    }

    override fun onBind(context: Context, position: Int, data: AdvEntity) {
            ImageLoaderUtils.getInstance().loadImage(context, mImageView, data.pic)
    }

}
