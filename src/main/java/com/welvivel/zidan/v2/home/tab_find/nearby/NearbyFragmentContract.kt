/*
 * Lists what the nearby presenter reads from its view (request inputs, through getters) and what
 * it reports back (results, through callbacks).
 */
package com.welvivel.zidan.v2.home.tab_find.nearby

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.nearby.entity.NearbyEntity

class NearbyFragmentContract {
    interface View : BaseView {
        fun refreshSuccess(nearbyList: ArrayList<NearbyEntity>?)
        fun loadMoreSuccess(nearbyList: ArrayList<NearbyEntity>?)
        fun getCurrentPage(): Int
        fun getLat(): String
        fun getLng(): String
        fun getChooseSex(): Int
        fun getChooseTime(): Int

        /**
         * Must close the refresh or load-more spinner that isRefresh names.
         */
        fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean)
    }
}
