/*
 * Declares the two callbacks the search presenter delivers to its screen: recommendations loaded,
 * and results for a searched word.
 */
package com.welvivel.zidan.v2.home.tab_home.search

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.avsdk.activity.entity.AVEntity
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity

class SearchActivityContract {
    interface View : BaseView {
        fun onLoadRecommendBroadcasterSuccess(homeRecommendLiveBean: AVListEntity)
        fun onSearchResult(searchWord: String, result: List<AVEntity>?)
    }
}
