/*
 * Shows the current user's fans as a paged list with pull-to-refresh and load-more, and lets each
 * fan be followed or unfollowed. Both gestures ask the presenter for data. The presenter reads and
 * advances this activity's page counter through getCurrentPage and updatePage. It then calls back
 * onRefreshSuccess, onLoadMoreSuccess or stopRefreshAndLoadMore.
 */
package com.welvivel.zidan.v2.home.tab_mine.fans

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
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
import kotlinx.android.synthetic.main.activity_fans.*

class FansActivity: BaseActivity<FansActivity, FansActivityPresenter>(), FansActivityContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener{

    companion object {

        fun toFansPage() {
            AppManger.getAppManger().startActivity(FansActivity::class.java)
        }
    }

    // Pages start at 1, and a refresh goes back to this value.
    private val FIRST_PAGE = 1
    private var mCurrentPage: Int = FIRST_PAGE

    // Built lazily on first use in initRV, with this activity receiving both row taps and
    // child-view taps.
    private val mFollowAdapter: FollowAdapter by lazy {
        FollowAdapter().apply {
            setOnItemClickListener(this@FansActivity)
            setOnItemChildClickListener(this@FansActivity)
        }
    }

    override fun setImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(titlebar).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        titlebar.setOnTitleBarListener(this)
        initRV()
        initRefreshLayout()
    }

    override fun getLayoutId() =
            R.layout.activity_fans

    private fun initRefreshLayout() {
        // Starts a refresh without waiting for a pull. Because it is not animation-only, the
        // refresh listener runs and loads the first page.
        fansReferesh.autoRefresh(0, 300, 0f, false)
        // Load-more stays off while the rows don't fill the screen, so a short first page triggers
        // no second request.
        fansReferesh.setEnableLoadMoreWhenContentNotFull(false)
        fansReferesh.setEnableLoadMore(true)
        fansReferesh.setOnRefreshListener(mOnRefreshListener);
        fansReferesh.setOnLoadMoreListener(mOnLoadMoreListener);
    }

    private fun initRV() {
        titlebar.setOnTitleBarListener(this)
        fansList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        fansList.adapter = mFollowAdapter
    }


    // Resets the counter before asking, so a refresh always requests page 1 however far load-more
    // had gone.
    private val mOnRefreshListener = OnRefreshListener {
        mCurrentPage = FIRST_PAGE
        presenter.getFollowFansData(true)
    }

    // Leaves the counter as the last success set it. For example, right after a successful refresh
    // it asks for page 2.
    private val mOnLoadMoreListener = OnLoadMoreListener {
        presenter.getFollowFansData(false)
    }

    override fun onLeftClick(v: View?) {
        finish()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter as FollowAdapter).getItem(position)?.let {
            it.uid?.let { uid ->
                UserHomeActivity.toUserHomePage(this, uid)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.btnFollow -> {
                val item = mFollowAdapter.getItem(position) ?: return
                // FollowUtil's current follow state picks which request is sent. The button's
                // selected state changes only inside that request's success callback.
                if (FollowUtil.isFollow(item.uid)) {
                    //已关注
                    FollowUtil.unFollow(item.uid, {
                        ToastUtils.show(it.msg)
                        view.isSelected = true
                    })
                } else {
                    //未关注
                    FollowUtil.follow(item.uid, {
                        ToastUtils.show(it.msg)
                        view.isSelected = false
                    })
                }
            }

        }
    }

    override fun getCurrentPage() = mCurrentPage

    override fun updatePage(newPage: Int) {
        this.mCurrentPage = newPage
    }

    override fun onRefreshSuccess(list: List<UserInfoDialogEntity>) {
        LogUtil.e(TAG, "刷新成功")
        var isMoreData = false
        // Any non-empty page counts as a sign that more may follow. Only an empty page stops
        // load-more.
        if (!list.isNullOrEmpty()) {
            mFollowAdapter.setNewData(list)
            isMoreData = true
        } else {
            // An empty refresh clears the list rather than keeping old rows.
            mFollowAdapter.setNewData(null)
        }

        stopRefreshAndLoadMore(true, isMoreData, true)
    }

    override fun onLoadMoreSuccess(list: List<UserInfoDialogEntity>) {
        LogUtil.e(TAG, "加载更多成功")

        var isMoreData = false
        if (!list.isNullOrEmpty()) {
            mFollowAdapter.addData(list)
            isMoreData = true
        }

        stopRefreshAndLoadMore(true, isMoreData, false);
    }

    override fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        //控件可能已经销毁了
        if (fansReferesh == null) {
            return
        }

        // A successful request that returned nothing switches the footer to no-more-data. Failures
        // never set it.
        if (success) {
            if (!isMoreData) {
                fansReferesh.finishLoadMoreWithNoMoreData()
            }
        }
        // isRefresh picks which animation to end, so a failed load-more ends only the footer and
        // leaves the rows as they are.
        if (isRefresh) {
            fansReferesh.finishRefresh(success)
        } else {
            fansReferesh.finishLoadMore(success)
        }
    }

}
