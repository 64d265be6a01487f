/*
 * Loads comments for one DynamicItem through ReuseNetRequestUtil.commDynamic, sending the page
 * number and the item id as strings. initView requests the first page. On success, loadAllData
 * either replaces the list or appends to it, and on failure it shows a toast and rolls the page
 * counter back. Callbacks that arrive after the popup is closed (isShow false) are only logged.
 */
package com.welvivel.zidan.v2.view

import android.content.Context
import android.view.View
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvivel.zidan.R
import com.welvivel.zidan.ReuseNetRequestUtil
import com.welvivel.zidan.dynamic.bean.DynamicItem
import com.welvivel.zidan.xiangmu.entity.CommentEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * The item's comm_total becomes the header count text.
 */
class DynamicCommentDialog(context: Context, val item: DynamicItem) :
    CommentDialog(context, item.comm_total.toString()) {

    private var TAG = "DynamicCommentDialog"

    /**
     * Cleared in both request callbacks.
     */
    private var isLoadDataing = false

    override fun onRefresh(refreshLayout: RefreshLayout) {
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    override fun initView() {
        loadAllData(false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun doComment(commentText: String) {
    }

    private fun firstLoadSuccess(list: ArrayList<CommentEntity>?) {
        mShortVideoCommentADapter.setNewData(list)
    }

    /**
     * 加载更多数据
     * @param list ArrayList<CommentEntity>?
     */
    private fun loadMoreSuccess(list: ArrayList<CommentEntity>?) {
        // A null or empty page ends load-more with no-more-data set, so the footer shows and
        // further load-more stops.
        if (list.isNullOrEmpty()) {
            //如果条数为空，或者数据加载完成，显示footerView
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0, true, true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0, true, false)
            // A non-empty page is appended after the existing comments.
            mShortVideoCommentADapter.addData(list.toMutableList())
        }
    }

    private fun loadSuccess(list: ArrayList<CommentEntity>?) {
    }

    /**
     * 获取评论数据
     */
    private fun loadAllData(isLoadMore: Boolean) {
        // Load-more bumps the page before the request, e.g. 1 becomes 2 and "2" is sent; a first
        // load sends "1" but does not reset mCurrentPage.
        val cur = if (isLoadMore) (++mCurrentPage).toString() else FIRST_PAGE.toString()
        ReuseNetRequestUtil.commDynamic(cur, item.id.toString()
            , {
                isLoadDataing = false
                if (isShow) {
                    // Any stat other than 200 counts as failure, and a load-more page is rolled
                    // back, e.g. 2 to 1, so the next attempt asks for the same page again.
                    if (it.stat != 200) {
                        if (isLoadMore) mCurrentPage -= 1
                        ToastUtils.show(it.msg)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    } else {
                        if (isLoadMore) {
                            //加载更多
                            loadMoreSuccess(it.list)
                        } else {
                            //第一次加载
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                            // Refresh is switched off again after the first page arrives.
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                            firstLoadSuccess(it.list)
                        }
                    }
                } else {
                    LogUtil.e(TAG, "Dialog未显示，或者数据为空")
                }
            },
            {
                isLoadDataing = false
                // The transport-failure path rolls back the page the same way, even when the popup
                // is already closed.
                if (isLoadMore) mCurrentPage -= 1
                if (!isShow) {
                    LogUtil.e(TAG, "Dialog未显示")
                } else {
                    ToastUtils.show(it)
                }
            }
        )
    }
}
