/*
 * Defines what NewFragmentPresenter needs from its view: reading and setting the page number,
 * receiving refresh or load-more results, and stopping the refresh layout.
 */
package com.welvivel.zidan.v2.home.tab_home.new_

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity

class NewFragmentContract {
    interface View : BaseView {
        val currentPage: Int
        fun updatePage(newPage: Int)
        fun onRefreshSuccess(homeRecommendLiveBean: AVListEntity)
        fun onLoadMoreSuccess(homeRecommendLiveBean: AVListEntity)
        fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean)
    }
}
