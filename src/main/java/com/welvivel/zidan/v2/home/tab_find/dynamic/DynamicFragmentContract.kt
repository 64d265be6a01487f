/*
 * Declares what DynamicFragmentPresenter needs from its view: paging state, the list type and
 * owner uid, and callbacks for results and for ending a refresh or load-more.
 */
package com.welvivel.zidan.v2.home.tab_find.dynamic

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.dynamic.bean.DynamicListEntity

class DynamicFragmentContract {

    interface View : BaseView {
        fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean)
        fun onRefreshSuccess(dynamicListEntity: DynamicListEntity)
        fun onLoadMoreSuccess(dynamicListEntity: DynamicListEntity)
        /**
         * The page number a load-more request sends.
         */
        fun getCurrentPage(): Int
        fun updatePage(newPage: Int)
        fun getUid(): String?
        fun getViewDynamicType(): DynamicFragment.ViewDynamicType
        fun isFromAllPage(): Boolean
    }
}
