/*
 * Lists the media picked for a new post in a multi-type RecyclerView adapter, where every data
 * list ends with an image-add footer and a video-add footer. The init block maps each type value
 * to its layout and then seeds the list. The setNewData override appends both footers on every
 * replacement, so callers pass only media rows. convert binds by view type: footers get no data,
 * and normal rows load their path into ivPic.
 */
package com.welvivel.zidan.v2.adapter

import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.views.RImageView

class PublishDynamicAdapter : BaseMultiItemQuickAdapter<PublishDynamicAdapterTypeBean, BaseViewHolder>(null) {

    init {
        addItemType(PULISH_DYNAMIC_ITEM_TYPE_NORMAL, R.layout.item_publish_dynamic)
        addItemType(PULISH_DYNAMIC_ITEM_TYPE_FOOTER_IMG, R.layout.pubish_dynamic_footer_add_img)
        addItemType(PULISH_DYNAMIC_ITEM_TYPE_FOOTER_VIDEO, R.layout.pubish_dynamic_footer_add_video)
        // Goes through the override below, so an adapter with no media still shows both footers.
        setNewData(ArrayList())
    }

    override fun convert(helper: BaseViewHolder, item: PublishDynamicAdapterTypeBean?) {
        item?.let {
            // Registered for every row type, so a tap on ivDelete goes to the child click listener
            // in any bound layout that contains that view.
            helper.addOnClickListener(R.id.ivDelete)

            when (helper.itemViewType) {
                PULISH_DYNAMIC_ITEM_TYPE_FOOTER_IMG -> {

                }
                PULISH_DYNAMIC_ITEM_TYPE_FOOTER_VIDEO -> {

                }
                else -> {
                    val itemImg = helper.getView<RImageView>(R.id.ivPic)

                    item.path?.let { path ->
                        ImageLoaderUtils.getInstance().loadImage(mContext, itemImg, path)
                    }
                }
            }
        }
    }

    override fun setNewData(data: MutableList<PublishDynamicAdapterTypeBean>?) {
        val newData = arrayListOf<PublishDynamicAdapterTypeBean>()
        // A null list throws here, so callers must pass a list, even an empty one.
        newData.addAll(data!!)
        // Example: three media rows become five items, with the footers at positions 3 and 4.
        newData.add(PublishDynamicAdapterTypeBean(PULISH_DYNAMIC_ITEM_TYPE_FOOTER_IMG))
        newData.add(PublishDynamicAdapterTypeBean(PULISH_DYNAMIC_ITEM_TYPE_FOOTER_VIDEO))
        super.setNewData(newData)
    }

    companion object {
        val PULISH_DYNAMIC_ITEM_TYPE_NORMAL = 0
        val PULISH_DYNAMIC_ITEM_TYPE_FOOTER_IMG = 1
        val PULISH_DYNAMIC_ITEM_TYPE_FOOTER_VIDEO = 2
    }
}
