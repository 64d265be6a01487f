/*
 * Lists the calls the fans presenter makes on its screen: reading and setting the page counter,
 * delivering a refreshed or appended page, and ending refresh or load-more with its outcome.
 */
package com.welvivel.zidan.v2.home.tab_mine.fans

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogEntity

class FansActivityContract {
    interface View : BaseView {
        fun updatePage(newPage: Int)
        fun getCurrentPage(): Int
        fun onRefreshSuccess(list: List<UserInfoDialogEntity>)
        fun onLoadMoreSuccess(list: List<UserInfoDialogEntity>)
        /**
         * 停止刷新列表控件
         *
         * @param success    请求数据是否成功
         * @param isMoreData 是否有更多数据
         * @param isRefresh  是否是刷新
         */
        fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean)
    }
}
