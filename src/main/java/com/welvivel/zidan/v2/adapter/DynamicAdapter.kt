/*
 * Binds DynamicItem rows in three layouts chosen by item type: 0 for text, 1 for images and 2 for
 * video. Every row gets a header (avatar, follow button, nickname, time, title) and a footer
 * (location, like and comment counts). Image rows also get a banner of pictures with a dot
 * indicator and an image viewer on tap, and video rows get a cover image. Taps on follow, avatar,
 * like, comment and play are registered as child clicks for the hosting screen to handle.
 * isFromAll decides whether the follow button and the comment label are shown.
 */
package com.welvivel.zidan.v2.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.dynamic.bean.DynamicItem
import com.welvivel.zidan.v2.view.DynamicMultipleImgIndicator
import com.welvivel.zidan.views.RImageView
import com.welvivel.zidan.views.mzbannerview.BannerPagerListener
import com.welvivel.zidan.views.mzbannerview.MZBannerView
import com.welvivel.zidan.views.mzbannerview.holder.MZHolderCreator

/**
 * The null data argument starts the adapter with no rows; items are supplied later.
 */
class DynamicAdapter(private val isFromAll: Boolean) : BaseMultiItemQuickAdapter<DynamicItem, BaseViewHolder>(null) {

    // 0 文本, 1 图片, 2 视频
    init {
        addItemType(0, R.layout.item_dynamic_text)
        addItemType(1, R.layout.item_dynamic_img)
        addItemType(2, R.layout.item_dynamic_video)
    }

    override fun convert(helper: BaseViewHolder, item: DynamicItem?) {
        if (null == item) return;
        loadHeadData(helper, item)
        loadFootData(helper, item)
        // Type 0 needs nothing beyond the header and footer, so it has no branch here.
        when (helper.itemViewType) {
            1 -> {
                loadImagData(helper, item)

            }
            2 -> {
                loadVideoData(helper, item)
            }
        }
    }

    //设置图片轮播
    private fun loadImagData(helper: BaseViewHolder, item: DynamicItem) {
        val mzbanner = helper.getView<MZBannerView<String>>(R.id.mzBannerDynamicPic)
        val imageIndicator = helper.getView<DynamicMultipleImgIndicator>(R.id.imageIndicator)
        // pic holds picture URLs joined by ';', so "a.jpg;b.jpg" gives two pages and two indicator
        // dots.
        var pics = item.pic.split(";")
        imageIndicator.setIndicatotCount(pics.size)
        // The banner's own indicator is hidden because imageIndicator draws the dots and follows
        // page changes through the listener below.
        mzbanner.setIndicatorVisible(false)
        mzbanner.addPageChangeListener(object : BannerPagerListener<String> {
            override fun onPageSelected(position: Int, itemData: String?) {
                imageIndicator.setSelectDot(position)
            }
        })
        mzbanner.setBannerPageClickListener(object : MZBannerView.BannerPageClickListener<String?> {
            override fun onPageClick(view: View, position: Int, itemData: String?) {
                val iv = view.findViewById<ImageView>(R.id.ivPic)
                // Opens the viewer on the full pics list at the tapped position and passes that
                // page's ivPic as the source view. The update callback is empty and the save
                // button is hidden.
                XPopup.Builder(mContext)
                        .asImageViewer(iv, position, pics, object : OnSrcViewUpdateListener {
                            override fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int) {
                            }
                        }, SmartGlideImageLoader())
                        .isShowSaveButton(false)
                        .show()
            }
        })
        // Each page gets a new DynamicViewHolder, which loads one URL string into its ivPic.
        mzbanner.setPages(pics, object : MZHolderCreator<DynamicViewHolder> {
            override fun createViewHolder(): DynamicViewHolder {
                return DynamicViewHolder()
            }
        })
    }

    private fun loadVideoData(helper: BaseViewHolder, item: DynamicItem) {
        val ivCover = helper.getView<RImageView>(R.id.ivDynamicCover)
        // A tap on play is only reported as a child click; nothing here starts playback.
        helper.addOnClickListener(R.id.ivDynamicPlay)
        // Video rows use pic as the cover image URL, and the cover is loaded only when pic is
        // non-null.
        item.pic?.let {
            ImageLoaderUtils.getInstance().loadImage(mContext, ivCover, it)
        }
    }

    private fun loadFootData(helper: BaseViewHolder, item: DynamicItem) {
        val tvLocationIcon = helper.getView<TextView>(R.id.tvLocationIcon)
        val ivLocationIcon = helper.getView<ImageView>(R.id.ivLocationIcon)
        val tvDynamicLikeTotal = helper.getView<TextView>(R.id.tvDynamicLikeTotal)
        val ivDynamicLikeIcon = helper.getView<ImageView>(R.id.ivDynamicLikeIcon)
        val tvDynamicCommentTotal = helper.getView<TextView>(R.id.tvDynamicCommentTotal)
        val tvDynamicComment = helper.getView<TextView>(R.id.tvDynamicComment)
        // All three comment and like views are reported as child clicks, so the listener tells
        // them apart by view id.
        helper.addOnClickListener(R.id.ivDynamicLikeIcon, R.id.tvDynamicComment, R.id.ivDynamicComment)
        // With no address, the icon and text are both hidden and the text is cleared, so a
        // recycled row shows no old location.
        if (!item.address.isNullOrEmpty()) {
            tvLocationIcon.visibility = View.VISIBLE
            ivLocationIcon.visibility = View.VISIBLE
            tvLocationIcon.text = item.address

        } else {
            tvLocationIcon.visibility = View.GONE
            ivLocationIcon.visibility = View.GONE
            tvLocationIcon.text = ""
        }
        // Counts are shown as plain numbers: a zan_total of 12 shows "12".
        tvDynamicLikeTotal.text = item.zan_total.toString()
        // Selection on the like icon mirrors isLike, leaving the look to the icon's state
        // drawable.
        ivDynamicLikeIcon.isSelected = item.isLike
        tvDynamicCommentTotal.text = item.comm_total.toString()
        if (isFromAll) {
            tvDynamicComment.visibility = View.VISIBLE
        } else {
            tvDynamicComment.visibility = View.GONE
        }
    }

    private fun loadHeadData(helper: BaseViewHolder, item: DynamicItem) {
        val imgFace = helper.getView<RImageView>(R.id.ivFace)
        val btnFollow = helper.getView<Button>(R.id.btnFollow)
        val tvNickName = helper.getView<TextView>(R.id.tvNickName)
        val tvDynamicTime = helper.getView<TextView>(R.id.tvDynamicTime)
        val tvCotent = helper.getView<TextView>(R.id.tvCotent)
        helper.addOnClickListener(R.id.btnFollow, R.id.ivFace)
        // Selected means the user is not yet followed, so a uid that FollowUtil does not report as
        // followed gives isSelected true.
        btnFollow.isSelected = !FollowUtil.isFollow(item.uid)
        btnFollow.visibility = if (isFromAll) View.VISIBLE else View.GONE
        ImageLoaderUtils.getInstance().loadImage(mContext, imgFace, item.face)
        // Null fields leave the view's text empty.
        tvNickName.text = ""
        tvDynamicTime.text = ""
        tvCotent.text = ""
        item.nickname?.let {
            tvNickName.text = it
        }
        item.time?.let {
            tvDynamicTime.text = it
        }
        item.title?.let {
            tvCotent.text = it
        }
    }


}
