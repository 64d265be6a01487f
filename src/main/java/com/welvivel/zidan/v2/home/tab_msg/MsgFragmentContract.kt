package com.welvivel.zidan.v2.home.tab_msg

import com.android.baselib.mvp.BaseView

/**
 * Holds the message tab's view interface, which adds nothing to BaseView.
 */
class MsgFragmentContract {
    /**
     *   view接口类
     */
    interface View : BaseView {
    }
}
