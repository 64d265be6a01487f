package com.welvivel.zidan.v2.home

import com.android.baselib.mvp.BasePresenter

/**
 * The tab host loads nothing itself; this only binds BasePresenter to HomeActivity.
 */
class HomeActivityPresenter : BasePresenter<HomeActivity>() {
}
