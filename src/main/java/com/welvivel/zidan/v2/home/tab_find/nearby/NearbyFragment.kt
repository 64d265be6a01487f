/*
 * Shows nearby users in a paginated pull-to-refresh list that can be filtered by sex and time
 * window. A refresh or a filter change resets the page to 1, and reaching the end bumps the page.
 * Either way the presenter reads the page, coordinates and filters back through the getters here.
 * Results return through refreshSuccess, loadMoreSuccess or stopRefreshAndLoadMore, which close
 * the spinner.
 */
package com.welvivel.zidan.v2.home.tab_find.nearby

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.baselib.annotation.BindEventBus
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.util.event.Event
import com.android.baselib.util.log.LogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.welvivel.zidan.R
import com.welvivel.zidan.nearby.entity.NearbyEntity
import com.welvivel.zidan.v2.adapter.NearbyAdapter
import com.welvivel.zidan.v2.home.HomeActivity
import com.welvivel.zidan.v2.home.tab_find.shortvideo.ShortVideoFragment
import com.welvivel.zidan.v2.userhome.UserHomeActivity
import com.welvivel.zidan.v2.utils.MapUtil
import com.welvivel.zidan.v2.utils.ext.hideHintOpenGpsDialog
import com.welvivel.zidan.v2.utils.ext.requestGPSPermission
import com.welvivel.zidan.v2.view.FilterEventListener
import com.welvivel.zidan.v2.view.NearbyFilterDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

@BindEventBus
class NearbyFragment : BaseFragment<NearbyFragment, NearbyFragmentPresenter>(), NearbyFragmentContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays 0.0 until the location callback in checkGPSPermission runs, so earlier requests send
     * "0.0".
     */
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    private var mNearbyAdapter: NearbyAdapter? = null
    private val FIRST_PAGE: Int = 1
    /**
     * This is the page the presenter sends. Refresh resets it to FIRST_PAGE and each load-more
     * adds one, so page 2 becomes 3 before the request.
     */
    private var mCurrentPage: Int = FIRST_PAGE //当前页

    companion object {
        @JvmStatic
        fun newInstance(): NearbyFragment {
            val fragment =
                NearbyFragment()
            return fragment
        }

        val SHOW_FILTER_EVENT = "show_filter_event"
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .autoNavigationBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
        // Pauses the short video fragment's playback, if one is found, whenever this tab shows.
        val shortVideoFragment = findFragment(ShortVideoFragment::class.java)
        shortVideoFragment?.pauseVideo()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Hides the GPS hint dialog when this tab is hidden.
        hideHintOpenGpsDialog()
    }

    /**
     * Built on first use and then reused, so it is one dialog instance every time the filter
     * opens.
     */
    private val mNearbyFilterDialog by lazy {
        NearbyFilterDialog(_mActivity)
            .setOnFilterEventListener(object : FilterEventListener {
                override fun onFilter(sex: Sex?, time: Time?) {
                    if (sex == null && time == null) {
                        return
                    }
                    // An unchanged choice skips the reload. Otherwise only the non-null values
                    // replace the current ones, and autoRefresh runs the refresh listener, which
                    // resets the page.
                    if (sex == mChooseSex && time == mChooseTime) {
                        return
                    } else {
                        sex?.let { mChooseSex = it }
                        time?.let { mChooseTime = it }
                        view!!.findViewById<SmartRefreshLayout>(R.id.nearbyRefreshLayout).autoRefresh()
                    }
                }
            })
    }

    /**
     * 第一次进入页面才去获取数据
     */
    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun getLayoutId(): Int = R.layout.fragment_find_nearby

    override fun initView() {
        initRV()
        initRefresh()
        checkGPSPermission()
    }

    private fun initRV() {
        mNearbyAdapter = NearbyAdapter()
        mNearbyAdapter?.setOnItemClickListener(this)
        view!!.findViewById<RecyclerView>(R.id.nearbyList).layoutManager = LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.nearbyList).adapter = mNearbyAdapter
    }

    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.nearbyRefreshLayout).let {
            it.setEnableRefresh(true)
            // Requests a real refresh with no delay and a 300 ms animation, because animationOnly
            // is false.
            it.autoRefresh(0, 300, 0f, false)
            // Load-more does not fire while the list is shorter than the screen.
            it.setEnableLoadMoreWhenContentNotFull(false)
            it.setEnableLoadMore(true)
            it.setOnRefreshListener(mOnRefreshListener)
            it.setOnLoadMoreListener(mOnLoadMoreListener)
        }
    }

    private val mOnRefreshListener = OnRefreshListener {
        mCurrentPage = FIRST_PAGE
        presenter.getNearbyData(true)
    }

    private val mOnLoadMoreListener = object : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            mCurrentPage++
            presenter.getNearbyData(false)
        }
    }

    private fun checkGPSPermission() {
        // Without GPS permission the location is not fetched and lat/lng keep their values.
        if (!(_mActivity as FragmentActivity).requestGPSPermission(
                _mActivity as HomeActivity
            )
        ) {
            return
        }
        // Only latitude and longitude are kept; they are read by the next request and do not
        // trigger a reload.
        MapUtil.getCurrentLocation({ _, lat, lng, _ ->
            mLat = lat
            mLng = lng
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val nearbyAdapter = mNearbyAdapter ?: return
        // A missing item is ignored; otherwise the tapped user's home page opens by uid.
        val item = nearbyAdapter.getItem(position) ?: return
        val uid = item.uid
        UserHomeActivity.toUserHomePage(_mActivity, uid)
    }

    override fun refreshSuccess(nearbyList: ArrayList<NearbyEntity>?) {
        val nearbyAdapter = mNearbyAdapter ?: return
        var isHasMoreData: Boolean
        // An empty or null first page clears the list and ends pagination, so the no-more-data
        // footer shows.
        if (nearbyList == null || nearbyList.isEmpty()) {
            isHasMoreData = false
            nearbyAdapter.setNewData(null)
        } else {
            isHasMoreData = true
            nearbyAdapter.setNewData(nearbyList)
        }
        stopRefreshAndLoadMore(true, isHasMoreData, true)
    }

    override fun loadMoreSuccess(nearbyList: ArrayList<NearbyEntity>?) {
        LogUtil.i(TAG, "加载更多成功")
        val nearbyAdapter = mNearbyAdapter ?: return
        var isHasMoreData: Boolean
        // An empty page leaves the list as it is and ends pagination.
        if (nearbyList == null || nearbyList.isEmpty()) {
            isHasMoreData = false
        } else {
            isHasMoreData = true
            nearbyAdapter.addData(nearbyList)
        }
        stopRefreshAndLoadMore(true, isHasMoreData, false)
    }

    override fun getCurrentPage(): Int {
        return mCurrentPage
    }

    override fun getLat(): String = mLat.toString()

    override fun getLng(): String = mLng.toString()

    internal var mChooseSex: Sex = Sex.All
    internal var mChooseTime: Time = Time.AllTime
    /**
     * Sent as the enum position: All 0, Male 1, Female 2. Reordering Sex changes the request.
     */
    override fun getChooseSex(): Int = mChooseSex.ordinal

    /**
     * Sent in hours; for example, FiveDay gives 120 and AllTime gives 0.
     */
    override fun getChooseTime(): Int = mChooseTime.hour

    override fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        // Does nothing once the refresh layout is no longer found.
        if (view?.findViewById<SmartRefreshLayout>(R.id.nearbyRefreshLayout) == null) return
        // The page is rolled back only for a failure flagged with more data past page 1. A success
        // without more data shows the no-more-data footer.
        if (!success && isMoreData && mCurrentPage != FIRST_PAGE) mCurrentPage--
        if (success && !isMoreData) view?.findViewById<SmartRefreshLayout>(R.id.nearbyRefreshLayout)?.finishLoadMoreWithNoMoreData()
        
        // Closes the spinner the request came from, and marks it failed when success is false.
        if (isRefresh) view?.findViewById<SmartRefreshLayout>(R.id.nearbyRefreshLayout)?.finishRefresh(success)
        else view?.findViewById<SmartRefreshLayout>(R.id.nearbyRefreshLayout)?.finishLoadMore(success)
    }

    override fun receiveEvent(event: Event<*>) {
        if (event.eventCode == SHOW_FILTER_EVENT) {
            XPopup.Builder(_mActivity)
                .asCustom(mNearbyFilterDialog)
                .show()
        }
    }
}
