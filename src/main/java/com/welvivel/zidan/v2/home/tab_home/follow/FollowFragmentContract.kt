/*
 * Declares the callbacks a follow-list screen receives: ending a refresh or load-more with its
 * outcome, and delivering refreshed, appended or recommended live lists.
 */
package com.welvivel.zidan.v2.home.tab_home.follow

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity

class FollowFragmentContract {

    interface View: BaseView {
        fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean)
        fun onRefreshSuccess(homeRecommendLiveBean : AVListEntity)
        fun onLoadMoreSuccess(homeRecommendLiveBean : AVListEntity)
        fun onLoadRecommendBroadcasterSuccess(homeRecommendLiveBean : AVListEntity)
    }
}
