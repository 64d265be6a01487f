/*
 * Empty view contract for the login fragment, extending BaseView only.
 */
package com.welvivel.zidan.v2.login.login

import com.android.baselib.mvp.BaseView

class LoginContract {
    interface View : BaseView {

    }
}
