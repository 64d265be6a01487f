/*
 * Declares the callbacks the reset-password screen gets after a verification-code send request.
 */
package com.welvivel.zidan.v2.login.reset

import com.android.baselib.mvp.BaseView

class ResetPasswordContract {
    interface View : BaseView {
        fun onSendSuccess()
        fun onSendFail(msg: String)
    }
}
