/*
 * Callbacks that HotFragment exposes to its presenter: two that deliver refresh or load-more
 * results, and stopRefreshAndLoadMore to end either one.
 */
package com.welvivel.zidan.v2.home.tab_home.hot

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity

class HotFragmentContract {
    interface  View: BaseView{
        // 刷新数据成功
        fun onRefreshSuccess(homeRecommendLiveBean: AVListEntity)

        // 加载更多数据成功
        fun onLoadMoreSuccess(homeRecommendLiveBean: AVListEntity)

        /**
         * @param success success
         * @param isMoreData 是否还有更多数据
         * @param isRefresh isRefresh
         */
        fun stopRefreshAndLoadMore(
            success: Boolean,
            isMoreData: Boolean,
            isRefresh: Boolean
        )
    }
}
