/*
 * Shows a user's short videos in a two-column grid, with pull-to-refresh and paged load-more
 * driven by the presenter. When the view is set up, a refresh starts automatically. The refresh
 * listener resets the page counter and asks the presenter for data with true; the load-more
 * listener asks with false. The presenter's results come back through onRefreshSuccess or
 * onLoadMoreSuccess, and these update the adapter and then end the spinner in
 * stopRefreshAndLoadMore. The fromMine flag and uid are read back from the arguments bundle built
 * in newInstance.
 */
package com.welvivel.zidan.v2.home.tab_mine.shortvideo.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.util.log.LogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvivel.zidan.R
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity
import com.welvivel.zidan.v2.adapter.MineShortVideoAdapter
import com.welvivel.zidan.v2.adapter.decoration.MineShortVideoDecoration
import com.welvivel.zidan.v2.home.tab_mine.shortvideo.MineShortVideoContract
import com.welvivel.zidan.v2.home.tab_mine.shortvideo.MineShortVideoPresenter
import com.welvivel.zidan.v2.home.tab_mine.shortvideo.detail.MineShortVideoDetailActivity
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_mine_short_video.*

/**
 * @Title: MineShortVideoFragment
 * @Description: 短视频列表界面fragment，对应我的界面-查看二级页面
 */
class MineShortVideoFragment : BaseFragment<MineShortVideoFragment, MineShortVideoPresenter>(), MineShortVideoContract.View, BaseQuickAdapter.OnItemClickListener {

    private val FIRST_PAGE = 1
    // Page counter. The refresh listener resets it to FIRST_PAGE (1); otherwise it changes only
    // through updatePage, and it is read back through currentPage.
    private var mCurrentPage = FIRST_PAGE //当前页

    companion object {
        private val KEY_FROM_MINE = "KEY_FROM_MINE" //从我的界面跳入
        private val KEY_UID = "key_uid"     //UID的keyValue值

        /**
         * 短视频列表页面fragment实例对象
         */
        fun newInstance(isFromMine: Boolean, uid: String?): MineShortVideoFragment {
            val fragment = MineShortVideoFragment()
            val bundle = Bundle().let {
                it.putBoolean(KEY_FROM_MINE, isFromMine)
                // The uid is stored only when it is non-null, so the uid getter returns null
                // whenever no uid was given.
                if (uid != null) {
                    it.putString(KEY_UID, uid)
                }
                it
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 短小视频列表adapter
     */
    private val mMineShortVideoAdapter: MineShortVideoAdapter by lazy {
        // Built lazily on first use in initRV, so the item click listener is registered only once.
        MineShortVideoAdapter().also { adapter ->
            adapter.setOnItemClickListener(this)
        }
    }

    /**
     * 初始化view方法，刷新视频列表
     */
    override fun initView() {
        initRefresh()
        initRV()
    }

    /**
     * 初始化刷新控件
     */
    private fun initRefresh() {
        // Starts a refresh as soon as the view is set up, so the first page loads without the user
        // pulling.
        mineShortVideoRefresh.autoRefresh(0, 300, 0f, false)
        // Load-more stays disabled while the items do not yet fill the screen.
        mineShortVideoRefresh.setEnableLoadMoreWhenContentNotFull(false)
        mineShortVideoRefresh.setEnableLoadMore(true)
        mineShortVideoRefresh.setOnRefreshListener(mOnRefreshListener)
        mineShortVideoRefresh.setOnLoadMoreListener(mOnLoadMoreListener)
    }

    /**
     * 初始化RV
     */
    private fun initRV() {
        mineShortVideoList.layoutManager = GridLayoutManager(_mActivity, 2, GridLayoutManager.VERTICAL, false)
        mineShortVideoList.addItemDecoration(MineShortVideoDecoration())
        mineShortVideoList.adapter = mMineShortVideoAdapter
        // The empty view is attached but hidden, so it does not flash before the first refresh;
        // onRefreshSuccess shows it only when a refresh returns no items.
        mMineShortVideoAdapter.setEmptyView(R.layout.empty_list_common, mineShortVideoList)
        mMineShortVideoAdapter.emptyView.visibility = View.GONE
    }

    /**
     * 短视频adapter的Item点击事件
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        MineShortVideoDetailActivity.toDetailPage(_mActivity, mMineShortVideoAdapter.getItem(position))
    }

    /**
     * 当前页
     */
    override val currentPage: Int get() {
        return mCurrentPage
    }

    /**
     * 更新新的刷新页码
     */
    override fun updatePage(newPage: Int) {
        mCurrentPage = newPage
    }

    /**
     * 是否从我的页面进入
     */
    override val isFromMinePage: Boolean get() {
        // Defaults to true when there are no arguments or the key is missing.
        return arguments?.getBoolean(KEY_FROM_MINE, true) ?: true
    }

    /**
     * 获取视频所属用户UID
     */
    override val uid: String? get() {
        return arguments?.getString(KEY_UID)
    }

    /**
     * 刷新数据成功之后的数据
     */
    override fun onRefreshSuccess(list: List<VideoSquareEntity>) {
        LogUtil.e(TAG, "刷新成功")
        var isMoreData: Boolean = false
        // A refresh replaces all data. For example, an empty list clears the grid, shows the empty
        // view and leaves isMoreData false, so the footer is marked as having no more data.
        if (!list.isEmpty()) {
            mMineShortVideoAdapter.setNewData(list)
            mMineShortVideoAdapter.emptyView.visibility = View.GONE
            isMoreData = true
        } else {
            mMineShortVideoAdapter.setNewData(null)
            mMineShortVideoAdapter.emptyView.visibility = View.VISIBLE
        }
        stopRefreshAndLoadMore(true, isMoreData, true)
    }

    /**
     * 加载更多成功之后的数据
     */
    override fun onLoadMoreSuccess(list: List<VideoSquareEntity>) {
        LogUtil.e(TAG, "加载更多成功")
        var isMoreData: Boolean = false
        if (!list.isEmpty()) {
            // Appends rather than replaces. An empty page leaves isMoreData false, which ends
            // further loading.
            mMineShortVideoAdapter.addData(list)
            isMoreData = true
        }
        stopRefreshAndLoadMore(true, isMoreData, false)
    }

    /**
     * 停止刷新或者加载更多
     * @param success               刷新是否成功
     * @param isMoreData            刷新成功之后是否有更多数据
     * @param isRefresh             是刷新还是加载更多，true:刷新 false:加载更多
     */
    override fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        // The synthetic view reference can be null once the view is gone, so late callbacks return
        // early.
        if (mineShortVideoRefresh == null)
            return
        // A failed request never marks no-more-data; only a successful empty result does.
        if (success && !isMoreData) {
            mineShortVideoRefresh.finishLoadMoreWithNoMoreData()
        }
        if (isRefresh) {
            mineShortVideoRefresh.finishRefresh(success)
        } else {
            mineShortVideoRefresh.finishLoadMore(success)
        }
    }

    /**
     * 获取布局文件id
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_short_video
    }


    /**
     * 刷新加载监听
     */
    private val mOnRefreshListener = OnRefreshListener { refreshLayout ->
        mCurrentPage = FIRST_PAGE
        // The page is reset first, so a refresh always starts again from page 1.
        presenter.getMineShortVideoData(true)
    }
    // Load-more leaves mCurrentPage as it is.
    private val mOnLoadMoreListener = OnLoadMoreListener { refreshLayout -> presenter.getMineShortVideoData(false) }
}
