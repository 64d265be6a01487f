/*
 * Binds home-list entries of two kinds: broadcaster cards and, on the hot page only, a banner row.
 * convert picks the path by view type. A card fills its avatar, name, city, rank strip, PK tag,
 * total and a nested badge list. A banner row hands its ad entries to an MZBannerView whose pages
 * come from CenterBannerViewHolder.
 */
package com.welvivel.zidan.v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.teltato.mugua.route.RouteUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.activity.entity.AVEntity
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.bean.HomeCenterBannerItem
import com.welvivel.zidan.views.RImageView
import com.welvivel.zidan.views.mzbannerview.MZBannerView
import com.welvivel.zidan.views.mzbannerview.holder.MZViewHolder

/**
 * bindPageType is read in init to register layouts, and again in showNormalItem on each bind; the
 * list starts with no data and is filled later through the base adapter.
 */
class HomeHotListAdapter(var bindPageType: BindPageType) :
    BaseMultiItemQuickAdapter<AVEntity, BaseViewHolder>(null) {
    enum class BindPageType {
        HotPage,
        Other
    }

    init {
        addItemType(AVEntity.TYPE_BROADCASTER_PIC_BIG, R.layout.item_home_hot_item)
        if (bindPageType == BindPageType.HotPage) {
            addItemType(AVEntity.TYPE_BANNER, R.layout.item_home_hot_item_center_banner)
        }
    }

    override fun convert(helper: BaseViewHolder, item: AVEntity) {
        when (helper.itemViewType) {
            AVEntity.TYPE_BROADCASTER_PIC_BIG -> {
                showNormalItem(helper, item)
            }
            AVEntity.TYPE_BANNER -> {
                showCenterBannerItem(helper, item.adv)
            }
        }
    }

    private fun showCenterBannerItem(helper: BaseViewHolder, adv: List<HomeCenterBannerItem>) {
        val bannerView = helper.getView<MZBannerView<HomeCenterBannerItem>>(R.id.homeHotCenterBanner)
        // The listener, pages and autoplay are set again on every bind of this row, and a tapped
        // entry with a null route does nothing.
        bannerView.setBannerPageClickListener { view, position, item ->
            item?.apply {
                route?.let {
                    RouteUtils.parseStr(it)
                }
            }
        }
        // The factory returns a fresh holder for each page, so every page keeps its own image
        // view.
        bannerView.setPages(adv) { CenterBannerViewHolder() }
        bannerView.setIndicatorVisible(false)
        bannerView.start()
    }

    private fun showNormalItem(helper: BaseViewHolder, item: AVEntity?) {
        item ?: return
        val ivAvatar = helper.getView<RImageView>(R.id.ivBroadcasterAvatar)

        val tvCity = helper.getView<TextView>(R.id.tvCity)
        val tvNickname = helper.getView<TextView>(R.id.tvNickname)
        val tvTotal = helper.getView<TextView>(R.id.tvTotal)
        val rankLayout = helper.getView<ConstraintLayout>(R.id.homHotRankLayout)
        val tvRank = helper.getView<TextView>(R.id.tvHotRank)
        val tvIncome = helper.getView<TextView>(R.id.tvIncome)
        val ivPkTag = helper.getView<ImageView>(R.id.ivPKTag)
        val rvRank = helper.getView<RecyclerView>(R.id.ivRank)
        val ivRankTag = helper.getView<ImageView>(R.id.ivHotRankTag)

        // Avatar, nickname and city are written only when non-empty; an empty value leaves
        // whatever the view already showed.
        if (!item.face.isNullOrEmpty()) {
            ImageLoaderUtils.getInstance().loadImage(mContext, ivAvatar, item.face!!)
        }

        if (!item.nickname.isNullOrEmpty()) {
            tvNickname.text = item.nickname
        }
        if (!item.city.isNullOrEmpty()) {
            tvCity.text = item.city
        }

        // The rank strip shows only on the hot page for a nonzero hot_order; hot_order 2 there
        // shows it with the second-place style, while hot_order 0 or an Other page hides it.
        val hotRankVisible = if (bindPageType == BindPageType.HotPage && item.hot_order != 0) {
            tvRank.text = ResUtils.getString(R.string.hot_rank, item.hot_order)
            tvIncome.text = ResUtils.getString(R.string.hot_rank_income, item.formatHotIncome())
            View.VISIBLE
        } else {
            View.GONE
        }
        rankLayout.visibility = hotRankVisible
        // Background and tag are chosen even when the strip is hidden, and any order other than 1,
        // 2 or 3, including 0, falls to the fourth style.
        rankLayout.background = when (item.hot_order) {
            1 -> {
                ResUtils.getDrawable(R.drawable.shape_hot_rank_one_bg)
            }
            2 -> {
                ResUtils.getDrawable(R.drawable.shape_hot_rank_two_bg)
            }
            3 -> {
                ResUtils.getDrawable(R.drawable.shape_hot_rank_three_bg)
            }
            else -> {
                ResUtils.getDrawable(R.drawable.shape_hot_rank_four_bg)
            }
        }

        ivRankTag.setImageResource(
            when (item.hot_order) {
                1 -> R.drawable.hot_rank_one
                2 -> R.drawable.hot_rank_two
                3 -> R.drawable.hot_rank_three
                else -> R.drawable.hot_rank_four
            }
        )
        ivPkTag.visibility = if (item.isPKing()) View.VISIBLE else View.GONE

        tvTotal.text = item.total

        // A new tag adapter and layout manager are attached on every bind, each badge string
        // becoming one vertical row.
        val adapter = HomeListTagAdapter()
        rvRank.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvRank.adapter = adapter
        adapter.setNewData(item.badges)

    }

    /**
     * createView inflates a page without a parent and keeps its image view, which onBind then
     * loads with the entry's pic.
     */
    class CenterBannerViewHolder : MZViewHolder<HomeCenterBannerItem> {
        private var mImageView: ImageView? = null
        override fun createView(context: Context?): View {
            val view = LayoutInflater.from(context).inflate(R.layout.hot_center_banner_item, null)
            mImageView = view.findViewById(R.id.ivHotBannerItem)
            return view
        }

        override fun onBind(context: Context, position: Int, data: HomeCenterBannerItem) {
            // If createView has not run yet, the image view is null and nothing is loaded.
            mImageView?.let {
                ImageLoaderUtils.getInstance().loadImage(context, it, data.pic)
            }

        }

    }
}
