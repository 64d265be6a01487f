/*
 * Provides one banner page for a dynamic's picture. createView inflates dynamic_img_list_item and
 * keeps its ivPic, and onBind loads the page's URL string into it.
 */
package com.welvivel.zidan.v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.android.baselib.imageloader.ImageLoaderUtils
import com.welvivel.zidan.R
import com.welvivel.zidan.views.mzbannerview.holder.MZViewHolder

class DynamicViewHolder : MZViewHolder<String> {

    /**
     * Set by createView and needed by onBind. The adapter's click handler looks up ivPic in the
     * page view itself instead of using this field.
     */
    var mImageView: ImageView? = null

    override fun createView(context: Context?): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dynamic_img_list_item, null)
        mImageView = view.findViewById(R.id.ivPic)

        return view
    }

    override fun onBind(context: Context, position: Int, data: String) {
        ImageLoaderUtils.getInstance().loadImage(context, mImageView, data)
    }


}
