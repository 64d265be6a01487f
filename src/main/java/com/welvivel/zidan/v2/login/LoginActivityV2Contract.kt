/*
 * Empty view contract for the login activity, extending BaseView only.
 */
package com.welvivel.zidan.v2.login

import com.android.baselib.mvp.BaseView

class LoginActivityV2Contract {
    interface View : BaseView {

    }
}
