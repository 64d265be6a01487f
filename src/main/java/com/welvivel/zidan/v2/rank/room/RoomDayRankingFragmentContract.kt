/*
 * Declares what the room ranking presenter needs from its view: the broadcaster uid, the ranking
 * type and the current page, a way to store the next page, and callbacks for refreshed or appended
 * rows.
 */
package com.welvivel.zidan.v2.rank.room

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankListEntity

class RoomDayRankingFragmentContract {

    interface View : BaseView {
        fun getUid(): String?

        fun getRankingType(): RoomRankingFragment.RoomRankingType

        fun getCurrentPage(): Int

        fun updatePage(newPage: Int)

        fun onRefreshSuccess(topRankListEntity: TopRankListEntity)

        fun onLoadMoreSuccess(homeRecommendLiveBean: MutableList<TopRankEntity>?)

        fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean)
    }
}
