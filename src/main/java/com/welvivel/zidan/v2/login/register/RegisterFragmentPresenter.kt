/*
 * Sends the two registration requests through ApiHelper.serverApi() with switched schedulers and
 * passes results back to the fragment only while it is attached. The code request sends the phone,
 * device ids and a time-based token, then calls onSendSuccess or onSendFail. Registration shows
 * loading and sends the account, the encrypted password, the code and optional location. Until one
 * registration succeeds, it also adds invite report parameters, tracked by an SP flag. On success
 * it stores the user, runs the shared login handling, opens the home page and finishes the
 * activity.
 */
package com.welvivel.zidan.v2.login.register

import androidx.fragment.app.FragmentActivity
import com.android.baselib.config.AppConfig
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.SPUtils
import com.android.baselib.util.toast.ToastUtils
import com.talvalia.utils.DeviceUniqueMarkUtil
import com.talvalia.utils.MobileConfig
import com.talvalia.utils.Utils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.entity.UserInfo
import com.welvivel.zidan.share.ShareUtil
import com.welvivel.zidan.v2.home.HomeActivity
import com.welvivel.zidan.v2.login.LoginActivityV2
import com.welvivel.zidan.v2.login.login.LoginFragmentPresenetr

class RegisterFragmentPresenter: BasePresenter<RegisterFragment>() {
        /**
         * 发送验证码
         */
        fun sendVerificationCode(phoneNumbee: String) {
            // One timestamp is used both as the "time" parameter and as input to the token, so the
            // two always match.
            val time = "" + System.currentTimeMillis()
            val param: MutableMap<String, String> = HashMap()
            param.put("phone", phoneNumbee)
            // udid comes from MobileConfig's iemi, while uuid comes from DeviceUniqueMarkUtil.
            param.put("udid", MobileConfig.getMobileConfig(AppConfig.getApplicationContext()).iemi)
            param.put("uuid", DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext()))
            param.put("type", "1")
            param.put("time", time)
            // Token is built by ShareUtil.md5 from the timestamp and phone, so it changes on every
            // call.
            param.put("token", ShareUtil.md5(time, phoneNumbee))

            ApiHelper.serverApi().sendRegisterCode(param)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<BaseBean>() {
                    override fun onSuccess(callback: BaseBean) {
                        // Only stat 200 counts as sent; any other stat passes the server's msg to
                        // onSendFail, as onFails does for request failures.
                        if (callback.stat == 200) {
                            if (isViewAttached) view.onSendSuccess()
                        } else {
                            if (isViewAttached) view.onSendFail(callback.msg)
                        }
                    }

                    override fun onFails(msg: String) {
                        if (isViewAttached) view.onSendFail(msg)
                    }

                })
        }

        /**
         * 注册完成
         * @param phoneNumbee '手机号'
         * @param password 密码
         * @param code 验证码
         */
        fun registerFinish(phoneNumbee: String, password: String, code: String) {
            if (isViewAttached) {
                // Loading is shown first; both onSuccess and onFails hide it again when the view
                // is still attached.
                view.showLoading()
            }
            MobileConfig.getMobileConfig(AppConfig.getApplicationContext())
            val parms = HashMap<String, Any>()
            parms["account"] = phoneNumbee
            // The password goes through Utils.encryption and is never sent as typed.
            parms["pwd"] = Utils.encryption(password)
            parms["udid"] = DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext())
            parms["uuid"] = DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext())
            parms["code"] = code

            val app = AULiveApplication.getApp()
            // Location is added unless both coordinates are 0.0; for example, lng 116.4 with lat
            // 0.0 sends "116.4" and "0.0".
            if (app.longitude != 0.0 || app.latitude != 0.0) {
                parms["lng"] = "" + app.longitude
                parms["lat"] = "" + app.latitude
            }
            if (LoginActivityV2.mReportParams != null) {
                // Invite parameters are merged only when non-empty and not yet reported; putAll
                // overwrites any same-named keys set above.
                if (LoginActivityV2.mReportParams!!.isNotEmpty() && !(SPUtils.get("SP_REPORT_INVITE_PARAMS", false) as Boolean)) {
                    parms.putAll(LoginActivityV2.mReportParams!!)
                }
            }

            ApiHelper.serverApi().register(parms)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<UserInfo>() {
                    override fun onSuccess(callback: UserInfo) {
                        if (isViewAttached) {
                            view.hideLoading()
                        }
                        // A non-200 stat shows the message and returns before the flag is set, so
                        // invite parameters are sent again on the next attempt.
                        if (callback.stat != 200) {
                            ToastUtils.show(callback.msg)
                            return
                        }
                        if (!(SPUtils.get("SP_REPORT_INVITE_PARAMS", false) as Boolean)) {
                            // Marks invite parameters as reported after the first successful
                            // registration.
                            SPUtils.put("SP_REPORT_INVITE_PARAMS", true)
                        }
                        // If userinfo is null, storing and login handling are skipped, but the
                        // home page still opens.
                        if (callback.userinfo != null) {
                            AULiveApplication.setUserInfo(callback.userinfo)
                            LoginFragmentPresenetr.loginSuccessHandle(
                                callback.userinfo,
                                callback.imtokengrade,
                                callback.imtokensendprice
                            )
                        }
                        // Home opens even when the view has detached; the activity is finished
                        // only while the view is attached.
                        HomeActivity.toHomePage()
                        if (isViewAttached) {
                            val activity: FragmentActivity? = view.activity
                            activity?.finish()

                        }
                    }

                    override fun onFails(msg: String) {
                        if (isViewAttached) {
                            view.hideLoading()
                        }
                        // Any request failure is shown as a toast, whether or not the view is
                        // attached.
                        ToastUtils.show(msg)
                    }

                })
        }

}
