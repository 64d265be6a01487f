/*
 * Declares the View contract that UserHomeInfoFragment implements, adding nothing to BaseView.
 */
package com.welvivel.zidan.v2.userhome

import com.android.baselib.mvp.BaseView

class UserInfoFragmentContract {
    interface View : BaseView {
    }
}
