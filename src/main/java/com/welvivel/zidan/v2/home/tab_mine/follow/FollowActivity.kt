/*
 * Shows a paged, pull-to-refresh list of user entries and lets the user open a user's home page or
 * follow or unfollow from each row. Refresh and load-more gestures call the presenter, which reads
 * the page to request through getCurrentPage. On a stat-200 reply it advances the page through
 * updatePage, then calls onRefreshSuccess or onLoadMoreSuccess. Each path that reaches an attached
 * view ends in stopRefreshAndLoadMore, which closes the refresh layout's indicator.
 */
package com.welvivel.zidan.v2.home.tab_mine.follow

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogEntity
import com.welvivel.zidan.v2.adapter.FollowAdapter
import com.welvivel.zidan.v2.userhome.UserHomeActivity
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_follow.*

class FollowActivity : BaseActivity<FollowActivity, FollowActivityPresenter>(),
    FollowActivityContract.View, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    companion object {
        /**
         * Opens this screen through AppManger, so callers pass no Context.
         */
        fun toFollowPage() {
            AppManger.getAppManger().startActivity(FollowActivity::class.java)
        }
    }

    // Pages start at 1. mCurrentPage is the page the next request asks for, and only updatePage or
    // a refresh changes it.
    private val FIRST_PAGE = 1
    private var mCurrentPage = FIRST_PAGE

    // Built lazily on first use in initRV; the activity receives both row clicks and child-view
    // clicks.
    private val mFollowAdapter by lazy {
        FollowAdapter().apply {
            setOnItemClickListener(this@FollowActivity)
            setOnItemChildClickListener(this@FollowActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow
    }

    override fun setImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(titlebar).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initRV()
        initRefreshLayout()
    }

    // The reset must come before getFollowData because the presenter reads getCurrentPage while
    // building the request. For example, after pages 1 and 2 have loaded, mCurrentPage is 3, and
    // without the reset a refresh would fetch page 3 and replace the list with it.
    private val mOnRefreshListener = OnRefreshListener {
        mCurrentPage = FIRST_PAGE
        presenter.getFollowData(true)
    }
    private val mOnLoadMoreListener = OnLoadMoreListener {
        presenter.getFollowData(false)
    }

    private fun initRefreshLayout() {
        // Starts a refresh as soon as the screen opens, so the first page loads without a pull
        // gesture.
        followReferesh.autoRefresh(0, 300, 0f, false)
        // Load-more stays unavailable while the list does not fill the screen.
        followReferesh.setEnableLoadMoreWhenContentNotFull(false)
        followReferesh.setEnableLoadMore(true)
        followReferesh.setOnRefreshListener(mOnRefreshListener)
        followReferesh.setOnLoadMoreListener(mOnLoadMoreListener)
    }

    private fun initRV() {
        titlebar.setOnTitleBarListener(this)
        folowList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        folowList.adapter = mFollowAdapter
    }

    override fun onLeftClick(v: View?) {
        finish()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter as FollowAdapter).getItem(position)?.uid?.let {
            UserHomeActivity.toUserHomePage(this, it)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        if (view.id == R.id.btnFollow) {
            // The item is null when the position is outside the adapter's data.
            val itemData = mFollowAdapter.getItem(position)
            if (itemData == null) {
                return
            }
            // FollowUtil.isFollow picks unfollow or follow. The button's selected state changes
            // only inside the callback, after the reply's message is shown.
            if (FollowUtil.isFollow(itemData.uid)) {
                FollowUtil.unFollow(itemData.uid, {
                    ToastUtils.show(it.msg)
                    view.isSelected = true
                })
            } else {
                FollowUtil.follow(itemData.uid, {
                    ToastUtils.show(it.msg)
                    view.isSelected = false
                })
            }
        }
    }

    override fun getCurrentPage() = mCurrentPage


    override fun onRefreshSuccess(list: List<UserInfoDialogEntity>) {
        LogUtil.e(TAG, "刷新成功")
        // An empty refresh clears the adapter and passes isMoreData false, so the footer shows the
        // end of the list.
        var isMoreData = false
        if (list.isNotEmpty()) {
            mFollowAdapter.setNewData(list)
            isMoreData = true
        } else {
            mFollowAdapter.setNewData(null)
        }
        stopRefreshAndLoadMore(true, isMoreData, true)
    }

    override fun onLoadMoreSuccess(list: List<UserInfoDialogEntity>) {
        LogUtil.e(TAG, "加载更多成功")
        // An empty page appends nothing and marks the list as finished.
        val isMoreData = if (list.isNotEmpty()) {
            mFollowAdapter.addData(list)
            true
        } else {
            false
        }
        stopRefreshAndLoadMore(true, isMoreData, false)
    }

    // No-more-data is set only on success, so a failure leaves load-more available. isRefresh
    // picks which indicator to close. For example, an empty load-more passes (true, false, false),
    // which calls finishLoadMoreWithNoMoreData and then finishLoadMore(true).
    override fun stopRefreshAndLoadMore(
        success: Boolean,
        isMoreData: Boolean,
        isRefresh: Boolean
    ) {
        // Returns early if the refresh layout view is not found, so late replies touch no view.
        if (followReferesh == null) {
            return
        }
        if (success && !isMoreData) {
            followReferesh.finishLoadMoreWithNoMoreData()
        }
        if (isRefresh) {
            followReferesh.finishRefresh(success)
        } else {
            followReferesh.finishLoadMore(success)
        }
    }

    override fun updatePage(newPage: Int) {
        mCurrentPage = newPage
    }

}
