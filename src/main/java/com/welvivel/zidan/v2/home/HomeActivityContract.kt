package com.welvivel.zidan.v2.home

import com.android.baselib.mvp.BaseView

/**
 * MVP view contract for HomeActivity. It adds nothing to BaseView.
 */
class HomeActivityContract {
    interface View : BaseView {
    }
}
