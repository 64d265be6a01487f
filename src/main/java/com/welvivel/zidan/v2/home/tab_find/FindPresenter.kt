package com.welvivel.zidan.v2.home.tab_find

import com.android.baselib.mvp.BasePresenter

/**
 * 发现
 */
class FindPresenter : BasePresenter<FindContract.View>() {

}
