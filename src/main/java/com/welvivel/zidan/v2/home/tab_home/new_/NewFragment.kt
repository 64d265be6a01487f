/*
 * Shows the home "new" live list as a two-column grid inside a pull-to-refresh layout and serves
 * as the view for NewFragmentPresenter. Pull-to-refresh resets mCurrentPage to 1 and asks the
 * presenter for a fresh list, while load-more asks for the next page. The presenter reads
 * currentPage and advances it through updatePage. Results come back through onRefreshSuccess or
 * onLoadMoreSuccess, which replace or append adapter data. Both then call stopRefreshAndLoadMore,
 * which ends the spinner and, for an empty page, marks that no more data exists. Tapping an item
 * opens AvActivity for that entry.
 */
package com.welvivel.zidan.v2.home.tab_home.new_

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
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
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_home_new.*

class NewFragment : BaseFragment<NewFragment, NewFragmentPresenter>(), NewFragmentContract.View,
    BaseQuickAdapter.OnItemClickListener {
    companion object {
        fun newInstance(): NewFragment = NewFragment()
    }

    // Created in initRv; the result callbacks return early while it is still null.
    private var mHomeHotListAdapter: HomeHotListAdapter? = null

    private val FIRST_PAGE: Int = 1
    // Starts at 1, is reset to FIRST_PAGE on refresh, and is otherwise changed only by the
    // presenter through updatePage.
    private var mCurrentPage: Int = FIRST_PAGE


    override fun getLayoutId(): Int {
        return R.layout.fragment_home_new
    }

    // Each time the fragment becomes visible, the status and navigation bars are set to white with
    // automatic dark icons.
    override fun onSupportVisible() {
        super.onSupportVisible()
        ImmersionBar.with(this)
            .autoStatusBarDarkModeEnable(true)
            .autoNavigationBarDarkModeEnable(true)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun initView() {
        initRv()
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        // Starts a refresh at once, which fires mOnRefreshListener and loads the first page
        // without user input.
        newRefreshLayout.autoRefresh(0, 300, 0f, false)
        // Load-more is not triggered while the list is shorter than the screen.
        newRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        newRefreshLayout.setEnableLoadMore(true)
        newRefreshLayout.setOnRefreshListener(mOnRefreshListener)
        newRefreshLayout.setOnLoadMoreListener(mOnLoadMoreListener)
    }

    private fun initRv() {
        mHomeHotListAdapter = HomeHotListAdapter(HomeHotListAdapter.BindPageType.Other)
        mHomeHotListAdapter!!.onItemClickListener = this
        // Two columns, scrolling vertically.
        var gridLayoutManager = GridLayoutManager(_mActivity, 2, GridLayoutManager.VERTICAL, false)
        homeNewList.layoutManager = gridLayoutManager
        homeNewList.adapter = mHomeHotListAdapter
    }

    override val currentPage: Int
        get() = mCurrentPage

    override fun updatePage(newPage: Int) {
        mCurrentPage = newPage
    }

    override fun onRefreshSuccess(homeRecommendLiveBean: AVListEntity) {
        LogUtil.e(TAG, "刷新成功")
        if (mHomeHotListAdapter == null) {
            return
        }
        // An empty or null list clears the adapter and leaves isMoreData false, so
        // stopRefreshAndLoadMore also marks that there is no more data.
        var isMoreData = false
        val dataList = homeRecommendLiveBean.list
        if (!dataList.isNullOrEmpty()) {
            isMoreData = true
            mHomeHotListAdapter!!.setNewData(dataList)
        } else {
            //没有数据
            mHomeHotListAdapter!!.setNewData(null)
        }
        stopRefreshAndLoadMore(true, isMoreData, true)
    }


    override fun onLoadMoreSuccess(homeRecommendLiveBean: AVListEntity) {
        LogUtil.e(TAG, "加载更多成功")
        if (mHomeHotListAdapter == null) {
            return
        }
        //有更多数据
        val dataList = homeRecommendLiveBean.list
        // An empty page adds nothing and only tells the layout there is nothing further to load.
        val isMoreData : Boolean
        if (!dataList.isNullOrEmpty()) {
            isMoreData = true
            mHomeHotListAdapter!!.addData(dataList)
        } else {
            isMoreData = false
        }
        stopRefreshAndLoadMore(true, isMoreData, false)
    }


    override fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        // Returns when the fragment view or the refresh layout is gone, for example when a
        // response arrives after the view was destroyed, because the synthetic newRefreshLayout
        // access needs the view.
        if(view?.findViewById<View>(R.id.newRefreshLayout) == null){
            return
        }
        // The no-more-data state is set only on success; a failed call just ends the current
        // refresh or load-more with success false.
        if (success) {
            //全部数据加载完毕
            if (!isMoreData) {
                newRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        if (isRefresh) {
            newRefreshLayout.finishRefresh(success)
        } else {
            newRefreshLayout.finishLoadMore(success)
        }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item at position is null-checked; when it exists, its uid, face, nickname, url and
        // grade go to AvActivity as extras, with IS_CREATER_KEY set to false.
        val bean = mHomeHotListAdapter?.getItem(position)
        bean?.let {
            val intent = Intent(_mActivity, AvActivity::class.java)
            intent.putExtra("IS_CREATER_KEY", false)
                .putExtra("GET_UID_KEY", bean.uid)
                .putExtra(
                    "EXTRA_SELF_IDENTIFIER_FACE",
                    bean.face
                )
                .putExtra(
                    "EXTRA_SELF_IDENTIFIER_NICKNAME",
                    bean.nickname
                )
                .putExtra(
                    "EXTRA_play_url_KEY",
                    bean.url,
                )
                .putExtra(
                    "GET_GRADE_KEY",
                    bean.grade
                )
            AppManger.getAppManger().startActivity(intent)
        }
    }

    // These listeners are property initializers, so they exist before initRefreshLayout registers
    // them.
    private val mOnRefreshListener = OnRefreshListener {
        // Reset before the request because the presenter sends currentPage as page_remove, so a
        // refresh always asks for page 1.
        mCurrentPage = FIRST_PAGE
        presenter.loadNewData(true)
    }

    private val mOnLoadMoreListener = OnLoadMoreListener {
        presenter.loadNewData(false)
    }

}
