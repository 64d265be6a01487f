/*
 * Shows broadcasters the user follows in a two-column grid with pull-to-refresh and paged
 * load-more. The refresh and load-more listeners send a page number to the presenter, and results
 * come back through onRefreshSuccess, onLoadMoreSuccess and onLoadRecommendBroadcasterSuccess.
 * Each of the first two ends in stopRefreshAndLoadMore, which closes the refresh layout and may
 * roll back mCurrentPage. When a refresh returns no follows, the adapter's empty view becomes
 * visible and fills its own grid with recommended broadcasters. A click in either grid opens
 * AvActivity with that entry's data.
 */
package com.welvivel.zidan.v2.home.tab_home.follow

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.baselib.AppManger
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.util.log.LogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.activity.entity.AVEntity
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity
import com.welvivel.zidan.avsdk.activity.live.AvActivity
import com.welvivel.zidan.v2.adapter.HomeHotListAdapter
import com.welvivel.zidan.v2.home.tab_home.HomeFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 *描述:关注
 */
class FollowFragment : BaseFragment<FollowFragment, FollowFragmentPresenter>(), FollowFragmentContract.View,
    BaseQuickAdapter.OnItemClickListener {
    /**
     * Main follow-list adapter. onRefreshSuccess and onLoadMoreSuccess return early while it is
     * null.
     */
    private var mHomeHotListAdapter: HomeHotListAdapter? = null
    private var mBtnGotoHotPage: Button? = null//前往热门按钮
    private var mTvChangeGroup: TextView? = null//换一组按钮
    private var mFollowEmptyRecommendList: RecyclerView? = null//关注为空时刷新推荐主播
    /**
     * Adapter of the grid inside the empty view. It shares onItemClick with the main adapter,
     * which tells the two apart by reference.
     */
    private var mFollowEmptyRecommendListAdapter: HomeHotListAdapter? = null

    /**
     * Runs each time the page becomes visible and sets white status and navigation bars with
     * automatically chosen dark icons.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        ImmersionBar
            .with(this)
            .autoStatusBarDarkModeEnable(true)
            .autoNavigationBarDarkModeEnable(true)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_follow
    }

    override fun initView() {
        // initRv runs first so the adapter exists before any refresh result arrives, since
        // onRefreshSuccess does nothing without it.
        initRv()
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.followRefreshLayout).autoRefresh(0, 300, 0f, false)
        // Load-more is not offered while the list does not fill the screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.followRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.followRefreshLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.followRefreshLayout).setOnRefreshListener(mOnRefreshListener)
        requireView().findViewById<SmartRefreshLayout>(R.id.followRefreshLayout).setOnLoadMoreListener(mOnLoadMoreListener)
    }

    private val FIRST_PAGE = 1
    /**
     * Set to FIRST_PAGE on refresh, incremented before each load-more, and decremented in
     * stopRefreshAndLoadMore when a load of a later page fails.
     */
    private var mCurrentPage = FIRST_PAGE


    private fun initRv() {
        mHomeHotListAdapter = HomeHotListAdapter(HomeHotListAdapter.BindPageType.Other)
        mHomeHotListAdapter?.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.homeFollowList).layoutManager = GridLayoutManager(_mActivity, 2, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.homeFollowList).adapter = mHomeHotListAdapter
        mHomeHotListAdapter?.emptyView = initEmptyView()
        // Hidden until a refresh returns an empty or null list, so the empty view is not shown
        // before the first result.
        mHomeHotListAdapter?.emptyView?.visibility = View.GONE
    }

    private fun initEmptyView(): View {
        // It is inflated with no parent, so the root's layout params from the XML are not applied.
        val emptyView = LayoutInflater.from(_mActivity).inflate(R.layout.home_follow_empty, null)
        mBtnGotoHotPage = emptyView.findViewById(R.id.btnGotoHotPage)
        mTvChangeGroup = emptyView.findViewById(R.id.tvChangeGroup)
        mFollowEmptyRecommendList = emptyView.findViewById(R.id.followEmptyRecommendList)
        // Clicks on these two views are handled in singleClick.
        bindNoDoubleClickListener(mBtnGotoHotPage, mTvChangeGroup)
        mFollowEmptyRecommendListAdapter = HomeHotListAdapter(HomeHotListAdapter.BindPageType.Other)
        mFollowEmptyRecommendListAdapter?.setOnItemClickListener(this)
        mFollowEmptyRecommendList?.layoutManager = GridLayoutManager(_mActivity, 2, RecyclerView.VERTICAL, false)
        mFollowEmptyRecommendList?.adapter = mFollowEmptyRecommendListAdapter
        return emptyView
    }

    /**
     * 链接首页下拉刷新
     */
    private val mOnRefreshListener = object : OnRefreshListener {
        // A pull resets paging to page 1, and the presenter is told this is a refresh (true).
        override fun onRefresh(refreshLayout: RefreshLayout) {
            mCurrentPage = FIRST_PAGE
            presenter.loadFollowData(mCurrentPage, true)
        }
    }

    /**
     * 链接首页加载更多
     */
    private val mOnLoadMoreListener = object : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            // The page is raised before the request. If the request fails and the presenter
            // reports it, stopRefreshAndLoadMore lowers it again.
            mCurrentPage++
            presenter.loadFollowData(mCurrentPage, false)
        }
    }

    override fun onRefreshSuccess(homeRecommendLiveBean: AVListEntity) {
        LogUtil.e(TAG, "刷新成功")
        if (mHomeHotListAdapter == null) {
            return
        }
        var isRefreshComplete = false
        // A null or empty list falls through to the run branch. There the main list is cleared,
        // the empty view is shown, recommendations are requested, and isRefreshComplete stays
        // false.
        homeRecommendLiveBean.list?.takeIf(List<AVEntity>::isNotEmpty)?.let {
            mHomeHotListAdapter?.setNewData(it)
            mHomeHotListAdapter?.emptyView?.visibility = View.GONE
            isRefreshComplete = true
        } ?: run {
            mHomeHotListAdapter?.emptyView?.visibility = View.VISIBLE
            mHomeHotListAdapter?.setNewData(null)
            loadRecommendBroadcaster()
        }
        // isRefreshComplete is passed as isMoreData. After an empty refresh, for example, the call
        // is (true, false, true), so the layout is marked as having no more data and then the
        // refresh is finished.
        stopRefreshAndLoadMore(true, isRefreshComplete, true)
    }

    private fun loadRecommendBroadcaster() {
        mHomeHotListAdapter?.emptyView?.visibility = View.VISIBLE
        presenter.loadRecommendData()
    }

    override fun onLoadRecommendBroadcasterSuccess(homeRecommendLiveBean: AVListEntity) {
        // This replaces the recommended grid each time, so a tap on tvChangeGroup swaps in the
        // next set instead of appending to it.
        mFollowEmptyRecommendListAdapter?.setNewData(homeRecommendLiveBean.list)
    }

    override fun onLoadMoreSuccess(homeRecommendLiveBean: AVListEntity) {
        LogUtil.e(TAG, "加载更多成功")
        if (mHomeHotListAdapter == null) {
            return
        }
        var isRefreshComplete = false
        // A non-empty page is appended. An empty or null page leaves the data unchanged and,
        // through isMoreData=false, marks the end of the list.
        homeRecommendLiveBean.list?.takeIf(List<AVEntity>::isNotEmpty)?.let {
            mHomeHotListAdapter?.addData(it)
            isRefreshComplete = true
        }
        stopRefreshAndLoadMore(true, isRefreshComplete, false)
    }

    /**
     * 暂停下拉刷新和加载更多
     *
     * @param [success]
     * @param [isMoreData]
     * @param [isRefresh]
     */
    override fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        // Returns early when the view or the refresh layout is gone, so results that arrive after
        // the view is destroyed are ignored.
        if (view?.findViewById<View>(R.id.followRefreshLayout) == null) {
            return
        }
        // The page is only rolled back on failure with isMoreData true and past page 1. For
        // example, a failed load of page 3 sets mCurrentPage back to 2, so the next load-more asks
        // for page 3 again.
        if (!success && isMoreData && mCurrentPage != FIRST_PAGE) {
            mCurrentPage--
        }
        if (success && !isMoreData) {
            // Once no-more-data is set, load-more stays off until the layout state is reset.
            requireView().findViewById<SmartRefreshLayout>(R.id.followRefreshLayout).finishLoadMoreWithNoMoreData()
        }
        if (isRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.followRefreshLayout).finishRefresh(success)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.followRefreshLayout).finishLoadMore(success)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == null) return
        var item: AVEntity? = null
        // Both grids use this listener, so the clicked adapter is matched by reference to read the
        // entry from the right list.
        if (adapter.equals(mHomeHotListAdapter)) {
            item = mHomeHotListAdapter?.getItem(position)
        } else if (adapter.equals(mFollowEmptyRecommendListAdapter)) {
            item = mFollowEmptyRecommendListAdapter?.getItem(position)
        }
        // Nothing happens when no entry is found for that position.
        if (item == null) return

        val intent = Intent(_mActivity, AvActivity::class.java)
        // The uid, avatar, nickname, stream url and grade of the clicked entry are passed under
        // these keys, with IS_CREATER_KEY set to false.
        intent.putExtra("IS_CREATER_KEY", false)
            .putExtra("GET_UID_KEY", item.uid)
            .putExtra("EXTRA_SELF_IDENTIFIER_FACE", item.face)//頭像
            .putExtra("EXTRA_SELF_IDENTIFIER_NICKNAME", item.nickname)//暱稱
            .putExtra("EXTRA_play_url_KEY", item.url)//地址
            .putExtra("GET_GRADE_KEY", item.grade)
        // The activity is started through AppManger rather than through the fragment's own
        // startActivity.
        AppManger.getAppManger().startActivity(intent)
    }

    override fun singleClick(view: View) {
        when (view.id) {
            R.id.btnGotoHotPage -> {//前往热门页面
                // The jump only happens when this fragment sits inside a HomeFragment. It moves
                // that pager to the hot page without animation.
                parentFragment?.also {
                    if (it is HomeFragment) {
                        it.requireView().findViewById<ViewPager>(R.id.homeViewpager).setCurrentItem(HomeFragment.HOT,false)
                    }
                }
            }
            R.id.tvChangeGroup -> {//换一组
                // The new set arrives in onLoadRecommendBroadcasterSuccess and replaces the
                // current recommendations.
                presenter.loadRecommendData()
            }
        }
    }

    companion object {
        fun newInstance(): FollowFragment {
            return FollowFragment()
        }
    }
}
