/*
 * Shows one room ranking list (day, week, total or online) in a pull-to-refresh list. The
 * presenter reads the broadcaster uid, type and page from this fragment and calls back
 * onRefreshSuccess or onLoadMoreSuccess. Both callbacks end in stopRefreshAndLoadMore, which
 * closes the matching spinner. A refresh resets the page to the first one, and the presenter moves
 * it forward through updatePage. Successful non-online refreshes are broadcast on the event bus,
 * and tapping a row opens a user info dialog.
 */
package com.welvivel.zidan.v2.rank.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.baselib.AppManger
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.util.event.Event
import com.android.baselib.util.event.EventBusUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talvalia.utils.Utils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankListEntity
import com.welvivel.zidan.v2.account.AccountManger
import com.welvivel.zidan.v2.adapter.RoomRankingAdapter
import com.welvivel.zidan.v2.view.UserInfoDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class RoomRankingFragment : BaseFragment<RoomRankingFragment, RoomRankingFragmentPresenter>(),
    RoomDayRankingFragmentContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * The last refreshed data, kept so it can be broadcast again when the fragment becomes
     * visible.
     */
    private var mCurrentPageRankData: TopRankListEntity? = null
    /**
     * The header total text, set only for the DAY type.
     */
    private var mTvDayRankTotal: TextView? = null
    private val FIRST_PAGE = 1
    private var mCurrentPage: Int = FIRST_PAGE

    /**
     * Lazy, so the type argument is read when the adapter is first used in initRankingRv rather
     * than at construction.
     */
    private val mRoomRankingAdapter by lazy {
        val roomRankingAdapter: RoomRankingAdapter = RoomRankingAdapter(getRankingType())
        return@lazy roomRankingAdapter
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Re-sends the cached result each time the fragment becomes visible again, except for the
        // online list.
        if (mCurrentPageRankData != null && getRankingType() != RoomRankingType.ONLINE) {
            EventBusUtil.sendEvent(Event("LOAD_ROOM_RANKING_DATA_SUCCESS", mCurrentPageRankData))
        }
    }

    override fun isLazyLoad(): Boolean? {
        return true
    }

    override fun initView() {
        initRankingRv()
        initRefreshLayout()
    }

    private fun initRankingRv() {
        view!!.findViewById<RecyclerView>(R.id.roomRankList).layoutManager =
            LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.roomRankList).adapter = mRoomRankingAdapter
        mRoomRankingAdapter.onItemClickListener = this@RoomRankingFragment
        // Only the day list gets a header showing its total contribution.
        if (getRankingType() == RoomRankingType.DAY) {
            val head = LayoutInflater.from(_mActivity)
                .inflate(R.layout.head_room_day_rank, null, false)
            mTvDayRankTotal = head.findViewById(R.id.tv_day_rank_total)
            mRoomRankingAdapter.setHeaderView(head)
        }
    }

    private fun initRefreshLayout() {
        // Starts the first refresh as soon as the list is set up, with no delay and a 300 ms
        // animation.
        view!!.findViewById<SmartRefreshLayout>(R.id.roomRankingRefreshLayout).autoRefresh(0, 300, 0f, false)
        // Load-more stays off while the list does not fill the screen.
        view!!.findViewById<SmartRefreshLayout>(R.id.roomRankingRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.roomRankingRefreshLayout).setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.roomRankingRefreshLayout).setOnRefreshListener(mOnRefreshListener)
        view!!.findViewById<SmartRefreshLayout>(R.id.roomRankingRefreshLayout).setOnLoadMoreListener(mOnLoadMoreListener)
    }

    private val mOnRefreshListener = object : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            // The page goes back to the first one before the request, so the presenter asks for
            // page 1.
            mCurrentPage = FIRST_PAGE
            presenter?.getRankingData(true)
        }

    }

    private val mOnLoadMoreListener = object : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            presenter?.getRankingData(false)
        }

    }

    /**
     * Replaces the list. isMoreData is true whenever the page had rows, so a non-empty page never
     * marks the end. An empty page clears the list and ends paging.
     */
    override fun onRefreshSuccess(data: TopRankListEntity) {
        var isMoreData = false
        mCurrentPageRankData = data
        //有数据
        if (!data.getList().isNullOrEmpty()) {
            isMoreData = true
            mRoomRankingAdapter.setNewData(data.getList())
            if (getRankingType() != RoomRankingType.ONLINE) {
                EventBusUtil.sendEvent(Event("LOAD_ROOM_RANKING_DATA_SUCCESS", data))
            }
        } else {//无数据
            mRoomRankingAdapter.setNewData(null)
        }
        // The header total is updated even when the list is empty.
        if (getRankingType() == RoomRankingType.DAY && mTvDayRankTotal != null) {
            mTvDayRankTotal?.text = "日魅力贡献:${Utils.formatterTotal(data.total)}"
        }
        stopRefreshAndLoadMore(true, isMoreData, true)
    }

    /**
     * Appends rows. A null or empty page ends paging with no-more-data.
     */
    override fun onLoadMoreSuccess(list: MutableList<TopRankEntity>?) {
        var isMoreData = false
        if (list != null && !list.isEmpty()) {
            isMoreData = true
            mRoomRankingAdapter.addData(list)
        }
        stopRefreshAndLoadMore(true, isMoreData, false)
    }

    /**
     * Returns early once the view is gone. For example, a successful refresh with no rows calls
     * finishLoadMoreWithNoMoreData and then finishRefresh(true). A failure only finishes the
     * matching spinner with false.
     */
    override fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        if (view?.findViewById<SmartRefreshLayout>(R.id.roomRankingRefreshLayout) == null) return
        if (success && !isMoreData) {
            view!!.findViewById<SmartRefreshLayout>(R.id.roomRankingRefreshLayout).finishLoadMoreWithNoMoreData()
        }
        if (isRefresh) {
            view!!.findViewById<SmartRefreshLayout>(R.id.roomRankingRefreshLayout).finishRefresh(success)
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.roomRankingRefreshLayout).finishLoadMore(success)
        }
    }

    override fun getCurrentPage(): Int {
        return mCurrentPage
    }

    override fun getUid(): String? {
        return arguments?.getString(KEY_ROOM_BROADCASTER_UID)
    }

    override fun updatePage(newPage: Int) {
        mCurrentPage = newPage
    }

    override fun getRankingType(): RoomRankingType {
        // Throws when the argument is missing, because valueOf rejects the empty default.
        // newInstance stores the enum name here.
        return RoomRankingType.valueOf(arguments!!.getString(KEY_RANKING_TYPE, ""))
    }

    /**
     * First closes the ranking dialog through the event bus. It then opens the user's info only
     * when the row uid and the current live uid are non-blank, account info exists and a top
     * activity exists. The last dialog argument is true when the current live uid equals the
     * account's uid.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        EventBusUtil.sendEvent(Event("DismissRoomRankDialog", null))
        val topActivity = AppManger.getAppManger().topActivity
        mRoomRankingAdapter.getItem(position)?.let {
            it.getUid()?.let { uid ->
                if (uid.isNotBlank()
                    && AULiveApplication.currLiveUid != null && AULiveApplication.currLiveUid.isNotBlank()
                    && AccountManger.getAccountInfo() != null && topActivity != null
                ) {
                    UserInfoDialog(
                        topActivity
                        , it.getUid()
                        , AULiveApplication.currLiveUid == AccountManger.getAccountInfo()!!.uid
                    ).showSelf()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_day_ranking
    }

    companion object {
        private const val KEY_RANKING_TYPE = "key_ranking_type"
        private const val KEY_ROOM_BROADCASTER_UID = "KEY_ROOM_BROADCASTER_UID"
        private const val KEY_CURRENT_VIEW_RANKING_USER = "KEY_CURRENT_VIEW_RANKING_USER"

        /**
         * Stores the type by enum name for getRankingType and the broadcaster uid for getUid,
         * alongside the viewing-user value.
         */
        fun newInstance(
            currentRoomBroadcasterID: String,
            currentViewRankingUser: String,
            type: RoomRankingType
        ): RoomRankingFragment {
            val fragment = RoomRankingFragment()
            val args = Bundle()
            args.putString(KEY_RANKING_TYPE, type.name)
            args.putString(KEY_ROOM_BROADCASTER_UID, currentRoomBroadcasterID)
            args.putString(KEY_CURRENT_VIEW_RANKING_USER, currentViewRankingUser)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * ONLINE is the only type whose results are never broadcast on the event bus.
     */
    enum class RoomRankingType {
        DAY, WEEK, TOTAL, ONLINE
    }
}
