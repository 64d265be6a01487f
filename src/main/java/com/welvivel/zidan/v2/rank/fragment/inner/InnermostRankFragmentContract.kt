/*
 * Declares what the inner rank presenter needs from its view: the rank type and page for the
 * request, and callbacks to replace or append rows and to stop the spinners.
 */
package com.welvivel.zidan.v2.rank.fragment.inner

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.v2.bean.RankBean
import com.welvivel.zidan.v2.rank.RankType

class InnermostRankFragmentContract {

    interface View : BaseView {
        // 获取排行榜类型
        fun getRankType(): RankType
        /**
         * Sent as the "page" request value for the all-time audience and broadcaster lists and the
         * all-time contribution list.
         */
        fun getPage(): String

        // 刷新成功
        fun onRefreshSuccess(rankBean: RankBean)

        // 加载成功
        fun onLoadMoreSuccess(rankBean: RankBean)

        // 停止刷新以及加载
        fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean)

        // 显示空页面
        fun showEmptyView()

        fun goneEmptyView()
    }
}
