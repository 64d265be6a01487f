/*
 * Builds request maps for the two password-reset endpoints, adds device identifiers to each, and
 * runs them through Transformer.switchSchedulers. Results reach the fragment only while
 * isViewAttached is true. sendVerificationCode reports through onSendSuccess or onSendFail.
 * resetPassword shows loading, toasts the server message, and opens the login page when stat is
 * 200.
 */
package com.welvivel.zidan.v2.login.reset

import com.android.baselib.config.AppConfig
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.talvalia.utils.DeviceUniqueMarkUtil
import com.talvalia.utils.MobileConfig
import com.talvalia.utils.Utils
import com.welvivel.zidan.R
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.share.ShareUtil
import com.welvivel.zidan.v2.login.LoginActivityV2
import com.welvivel.zidan.v2.login.PageType

class ResetPasswordFragmentPresenter: BasePresenter<ResetPasswordFragment>() {
    fun sendVerificationCode(phoneNumbee: String) {
        // The time is read once, so the same string is sent as "time" and used to derive the
        // token.
        val time = System.currentTimeMillis().toString() + ""
        val params: MutableMap<String, String> = HashMap()
        params["phone"] = phoneNumbee
        val iemi = MobileConfig.getMobileConfig(AppConfig.getApplicationContext()).iemi
        params["udid"] = iemi
        val uuid = DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext())
        params["uuid"] = uuid
        params["type"] = "2"
        params["time"] = time
        // The token is derived from the same time and phone values that are sent with it.
        val token = ShareUtil.md5(time, phoneNumbee)
        params["token"] = token
        ApiHelper.serverApi().sendpwdsms(params)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean?>() {
                override fun onSuccess(callback: BaseBean?) {
                    // Only stat 200 counts as sent. Any other stat passes the server's msg to
                    // onSendFail, which makes the link clickable again.
                    if (callback!!.stat == 200) {
                        if (isViewAttached) {
                            view.onSendSuccess()
                        }
                    } else {
                        if (isViewAttached) {
                            view.onSendFail(callback.msg)
                        }
                    }
                }

                override fun onFails(msg: String?) {
                    if (isViewAttached) {
                        // Transport failures go to onSendFail as well, so the link is never left
                        // disabled.
                        view.onSendFail(msg!!)
                    }
                }

            })
    }

    fun resetPassword(phoneNumbee: String, password: String, code: String) {
        if (isViewAttached) {
            // Loading is shown before the request; both onSuccess and onFails hide it again.
            view.showLoading()
        }
        val params: MutableMap<String?, String?> = HashMap()
        params["code"] = code
        // Only the output of Utils.encryption goes into the map under "pwd".
        val pwd = Utils.encryption(password)
        params["pwd"] = pwd
        // Here the phone number goes under "account", while the code request sends it under
        // "phone".
        params["account"] = phoneNumbee
        val iemi = MobileConfig.getMobileConfig(AppConfig.getApplicationContext()).iemi
        params["udid"] = iemi
        val uuid = DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext())
        params["uuid"] = uuid
        ApiHelper.serverApi().resetpwd(params)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean?>() {
                override fun onSuccess(callback: BaseBean?) {
                    if (isViewAttached) {
                        view.hideLoading()
                    }
                    // A null body shows get_info_fail and stops, with no navigation.
                    if (callback == null) {
                        ToastUtils.show(R.string.get_info_fail)
                        return
                    }
                    // The server message is toasted whatever stat is, but only 200 leads to the
                    // LOGIN page.
                    ToastUtils.show(callback.msg)
                    if (callback.stat == 200) {
                        // Navigation goes through LoginActivityV2 rather than the view, so it is
                        // not gated on isViewAttached.
                        LoginActivityV2.toLoginActivity(PageType.LOGIN)
                    }
                }

                override fun onFails(msg: String?) {
                    if (isViewAttached) {
                        view.hideLoading()
                    }
                    // The toast is outside the isViewAttached check, so the message still shows
                    // after the view has detached.
                    ToastUtils.show(msg)
                }

            })
    }

}
