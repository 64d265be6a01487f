/*
 * Callbacks the presenter uses to report the verification-code request result to the registration
 * view.
 */
package com.welvivel.zidan.v2.login.register

import com.android.baselib.mvp.BaseView

class RegisterFragmentContract {
    interface View : BaseView {

        /**
         * 发送验证码成功
         */
        fun onSendSuccess()

        /**
         * 发送验证码失败
         * @param msg 错误信息
         */
        fun onSendFail(msg: String)

    }
}
