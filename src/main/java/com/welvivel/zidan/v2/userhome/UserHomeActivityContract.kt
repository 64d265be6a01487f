/*
 * Declares the view side the user-home presenter uses: supplying the uid and receiving the loaded
 * profile.
 */
package com.welvivel.zidan.v2.userhome

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.entity.LoginUserEntity

class UserHomeActivityContract{
    interface View:BaseView{
        fun getUid():String
        fun loadUerInfoSuccess(userinfo: LoginUserEntity)
    }
}
