/*
 * Declares what the follow presenter calls on its screen: handing over refreshed or appended
 * entries, reading and setting the page to request, and closing the refresh or load-more
 * indicator.
 */
package com.welvivel.zidan.v2.home.tab_mine.follow

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogEntity

class FollowActivityContract {
    interface View : BaseView {
        fun onRefreshSuccess(list: List<UserInfoDialogEntity>)
        fun onLoadMoreSuccess(list: List<UserInfoDialogEntity>)
        fun getCurrentPage(): Int
        fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean)
        fun updatePage(newPage: Int)
    }
}
