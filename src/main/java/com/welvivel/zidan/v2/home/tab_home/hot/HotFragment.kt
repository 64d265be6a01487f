/*
 * Shows a two-column grid of live entries under a banner header, loading pages through the
 * presenter on pull-to-refresh and load-more, and tints the parent HomeFragment's top background
 * to match the banner page on screen. A refresh resets mCurrentPage to FIRST_PAGE and load-more
 * increments it; results come back through onRefreshSuccess or onLoadMoreSuccess, which end in
 * stopRefreshAndLoadMore to close the refresh layout. Every tint goes through
 * loadBlurBackgroundColor, which needs both isFragmentShow (set by visibility callbacks) and
 * isAllowedChangeBgColor (set by scroll distance). initView must run initHotRv before
 * initTopBanner, because hotBanner comes from the header inflated there.
 */
package com.welvivel.zidan.v2.home.tab_home.hot

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.util.DisplayUtil
import com.android.baselib.util.log.LogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.activity.entity.AVEntity
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity
import com.welvivel.zidan.avsdk.activity.live.AvActivity
import com.welvivel.zidan.avsdk.home.entity.AdvEntity
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.adapter.BannerViewHolder
import com.welvivel.zidan.v2.adapter.HomeHotListAdapter
import com.welvivel.zidan.v2.home.tab_home.HomeFragment
import com.welvivel.zidan.views.mzbannerview.BannerPagerListener
import com.welvivel.zidan.views.mzbannerview.MZBannerView
import com.teltato.mugua.route.RouteUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_home_hot.*

class HotFragment : BaseFragment<HotFragment, HotFragmentPresenter>(), HotFragmentContract.View, BaseQuickAdapter.OnItemClickListener {

    companion object{
        fun newInstance(): HotFragment {
            return HotFragment()
        }
    }

    // Found inside the header inflated by initHotRv; it stays null until then, so initTopBanner
    // only configures it when called afterwards.
    private var hotBanner: MZBannerView<AdvEntity>? = null
    //是否正在显示
    private var isFragmentShow = false
    private var mBannerHead: View? = null
    //用户滑动的距离
    private var mDistance: Int = 0
    private var mHomeHotListAdapter: HomeHotListAdapter? = null
    private val FIRST_PAGE = 1
    // Page of the most recent request; stopRefreshAndLoadMore steps it back by one on a failed
    // load-more.
    private var mCurrentPage = FIRST_PAGE
    // Updated after each scroll event to whether mDistance is below topTabHeight; when false,
    // loadBlurBackgroundColor returns without doing anything.
    private var isAllowedChangeBgColor = true
    //决定onScroll中是否设置背景色的临界距离
    private val topTabHeight = DisplayUtil.dip2px(100f)
    private val mOnRefreshListener= object : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            //重置页码
            mCurrentPage = FIRST_PAGE
            // The true flag marks this as a refresh rather than a load-more.
            presenter?.loadHotData(mCurrentPage,true)
        }
    }

    private val mOnLoadMoreListener= object : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            // Incremented before the request, e.g. after a refresh of page 1 the first load-more
            // asks for page 2; if that reports failure with isMoreData true, the page goes back to
            // 1.
            mCurrentPage += 1
            presenter?.loadHotData(mCurrentPage,false)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        isFragmentShow = true
        // Reapplies the tint of the current banner page on return; isFragmentShow is set first so
        // loadBlurBackgroundColor does not return early.
        if (null != hotBanner && !hotBanner!!.datas.isNullOrEmpty()) {
            if (null != hotBanner?.datas?.get(hotBanner!!.currentItem)) {
                val mCurrentSelectItemData = hotBanner!!.datas[hotBanner!!.currentItem]
                if (!mCurrentSelectItemData.color.isNullOrEmpty()) {
                    loadBlurBackgroundColor(mCurrentSelectItemData.color)
                }
            }
        }
        hotBanner?.start()

        // Dark status-bar font and a white navigation bar are applied again each time the fragment
        // becomes visible.
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            autoNavigationBarDarkModeEnable(true)
            navigationBarColor(R.color.white)
        }.init()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        isFragmentShow = false
        // Banner autoplay is paused while hidden and restarted in onSupportVisible.
        hotBanner?.pause()

    }

    override fun getLayoutId(): Int = R.layout.fragment_home_hot

    override fun initView() {
        initHotRv()
        initRefreshLayout()
        initTopBanner()
    }


    private fun initHotRv() {
        mHomeHotListAdapter = HomeHotListAdapter(HomeHotListAdapter.BindPageType.HotPage)
        // Inflated with no parent, then handed to the adapter as its header.
        mBannerHead = LayoutInflater.from(_mActivity).inflate(R.layout.home_hot_rv_head, null)
        hotBanner = mBannerHead!!.findViewById(R.id.hotBanner);
        mHomeHotListAdapter?.addHeaderView(mBannerHead)
        mHomeHotListAdapter?.setOnItemClickListener(this)
        //设置 RecyclerView 管理器
        val manager = GridLayoutManager(_mActivity, 2,GridLayoutManager.VERTICAL, false)
        homeHotList.layoutManager = manager
        homeHotList.adapter = mHomeHotListAdapter
        homeHotList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //用户滑动的距离累加
                mDistance += dy

                /**
                 * 滑动调频式改变背景色
                 */
                if (mDistance > topTabHeight) {
                    // isAllowedChangeBgColor still holds the previous event's value here, so white
                    // is applied only on the first event past the threshold: with topTabHeight at
                    // 300 px, a total of 280 then dy 40 gives 320, white is set, and the flag then
                    // turns false.
                    loadBlurBackgroundColor(ResUtils.getColor(R.color.white), ResUtils.getColor(R.color.white));
                }
                //控制开关
                isAllowedChangeBgColor = mDistance < topTabHeight
            }

            //滑动停止后，在回调onScrolled之后回调
            override fun onScrollStateChanged( recyclerView: RecyclerView,newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtil.i(TAG, "RV处于空闲中")
                    // Past the threshold the top stays white; below it, the colour of the banner
                    // page currently shown is restored.
                    if (mDistance >= topTabHeight) {
                        return
                    }
                    //静止时候的处理就是，找到当前banner图的背景色并且重置
                    if (null != hotBanner && !hotBanner!!.datas.isNullOrEmpty()) {
                        val startColor =  hotBanner!!.datas!![hotBanner!!.currentItem].color
                        if (!startColor.isNullOrEmpty()) {
                            LogUtil.i(TAG, "RV处于空闲中---->设置背景色")
                            loadBlurBackgroundColor(startColor);
                        }
                    }
                }
            }
        })


        // The header and banner items fill both grid columns; every other type, including the big
        // broadcaster picture, takes one column.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                //头部和banner占满一行
                when (mHomeHotListAdapter?.getItemViewType(position)) {
                    BaseQuickAdapter.HEADER_VIEW, AVEntity.TYPE_BANNER -> return 2

                    AVEntity.TYPE_BROADCASTER_PIC_BIG -> return 1

                }
                return 1
            }
        }
    }

    /**
     * 下拉刷新和加载更多
     */
    private fun initRefreshLayout() {
        //刷新时禁止操作内容
        hotRefreshLayout.setDisableContentWhenRefresh(true)
        //内容不满一页时不允许加载更多
        hotRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        //启用加载
        hotRefreshLayout.setEnableLoadMore(true)
        // Both listeners feed loadHotData; autoRefresh below triggers the first page load.
        hotRefreshLayout.setOnRefreshListener(mOnRefreshListener)
        hotRefreshLayout.setOnLoadMoreListener(mOnLoadMoreListener)
        //自动加载下拉刷新
        hotRefreshLayout.autoRefresh()

    }


    private fun initTopBanner() {

        //添加可能存在的banner
        if (null != hotBanner) {
            // The indicator is hidden, but its drawables are still set for the unselected and
            // selected states.
            hotBanner?.setIndicatorVisible(false)
            hotBanner?.setIndicatorRes(
                R.drawable.hot_banner_indicator_unselect,
                R.drawable.hot_banner_indicator_select
            )
            // Each page change tints the parent background with that page's colour, when it has
            // one.
            hotBanner?.addPageChangeListener(object : BannerPagerListener<AdvEntity> {
                override fun onPageSelected(position: Int, itemData: AdvEntity?) {
                    if (null != itemData) {
                        if (!itemData.color.isNullOrEmpty()) {
                            loadBlurBackgroundColor(itemData.color)
                        }
                    }
                }
            })

            hotBanner?.setBannerPageClickListener(object : MZBannerView.BannerPageClickListener<AdvEntity> {
                override fun onPageClick(view: View?, position: Int, itemData: AdvEntity?) {
                    if (null != itemData) {
                        // A null route does nothing; otherwise the route string is handed to
                        // RouteUtils.parseStr.
                        itemData.route?.let { RouteUtils.parseStr(it) }
                    }
                }
            })
        }
    }


    /**
     * 设置背景色
     *
     * @param bgStartColor 起始色
     */
    private fun loadBlurBackgroundColor(bgStartColor: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading #.
        loadBlurBackgroundColor(Color.parseColor(bgStartColor))
    }

    /**
     * 模糊背景色
     *
     * @param bgStartColor 起始色
     * @param endColor     结束色
     */
    private fun loadBlurBackgroundColor(bgStartColor: Int, endColor: Int = ResUtils.getColor(R.color.gray_opaque_60)) {
        //必须是对用户可见
        if (!isFragmentShow || !isAllowedChangeBgColor) return

        // Only a HomeFragment parent is tinted; any other parent makes this a no-op.
        val parentFragment = getParentFragment()
        if (null != parentFragment && parentFragment is HomeFragment) {
            //直接顶部设置背景色不产生动画
            parentFragment.setBackgroundDrawable(bgStartColor, endColor)
        }
    }
    override fun onRefreshSuccess(homeRecommendLiveBean: AVListEntity) {

        if (null == mHomeHotListAdapter) return

        //刷新轮播图
        homeRecommendLiveBean.adv?.let { adv ->
            (hotBanner as MZBannerView<AdvEntity>).setPages(adv){
                BannerViewHolder()
            }
        }
        hotBanner?. start()

        //刷新主列表
        var hasMoreData = false
        // An empty list clears the grid; a null list leaves the old items. In both cases
        // hasMoreData stays false, and stopRefreshAndLoadMore then shows the no-more-data state.
        homeRecommendLiveBean.list?.let { list ->
            if (list.isEmpty()) {
                mHomeHotListAdapter?.setNewData(null)
            } else {
                mHomeHotListAdapter?.setNewData(list)
                hasMoreData = true
            }
        }

        /**
         * 停止刷新
         */
        stopRefreshAndLoadMore(true, hasMoreData, true)

    }


    override fun onLoadMoreSuccess(homeRecommendLiveBean: AVListEntity) {
        if (null == mHomeHotListAdapter) return

        var hasMoreData: Boolean = false
        homeRecommendLiveBean.list?.let { list ->
            if (list.isEmpty()) {
                hasMoreData = false
            } else {
                // Appends after the existing items; an empty or null list adds nothing and leads
                // to the no-more-data state.
                mHomeHotListAdapter?.addData(list)
                hasMoreData = true
            }
        }

        /**
         * 停止刷新
         */
        stopRefreshAndLoadMore(true, hasMoreData, false)

    }

    override fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        // hotRefreshLayout is null when the view is gone, so a late presenter callback returns
        // here.
        if (hotRefreshLayout==null) {
            return
        }
        // Rollback happens only for a failure reported with isMoreData true, and never below
        // FIRST_PAGE.
        if (!success && isMoreData) {
            //失败的情况下还原加载更多序号
            if (mCurrentPage != FIRST_PAGE) {
                mCurrentPage--
            }
        }
        // Reached by both success callbacks when they got no items.
        if (success && !isMoreData) {
            //设置没有更多数据之后将添加一个 没有更多数据 的view
            hotRefreshLayout.finishLoadMoreWithNoMoreData()
        }

        // Closes whichever action was running, passing on success so the layout can show the
        // failed state.
        if (isRefresh)
            hotRefreshLayout.finishRefresh(success)
        else hotRefreshLayout.finishLoadMore(success)

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        // A null item makes the click do nothing.
        val bean= mHomeHotListAdapter?.getItem(position)?:return


        AvActivity.enterRoom(bean.uid,bean.face,bean.nickname,bean.url,bean.grade);
    }

}
