/*
 * Declares HomeFragment's view contract, adding nothing beyond BaseView.
 */
package com.welvivel.zidan.v2.home.tab_home

import com.android.baselib.mvp.BaseView

/**
 * 描述: HomeFragment Contract
 */
class HomeFragmentContract {
    interface View : BaseView
}
