/*
 * Declares the views for the short video list: an activity view with no members, and a list view
 * that supplies the paging state and the target uid and receives the presenter's results.
 */
package com.welvivel.zidan.v2.home.tab_mine.shortvideo

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity

class MineShortVideoContract{

    interface ActivityView :BaseView

    interface View :BaseView{
        val currentPage : Int
        val uid : String?
        val isFromMinePage : Boolean

        fun updatePage(newPage : Int)
        /**
         * isSuccess and isMoreData tell the view how to end the refresh or load-more indicator.
         */
        fun stopRefreshAndLoadMore(isSuccess : Boolean ,isMoreData : Boolean ,isRefresh : Boolean)
        fun onRefreshSuccess(list : List<VideoSquareEntity>)
        fun onLoadMoreSuccess(list : List<VideoSquareEntity>)
    }
}
