/*
 * Runs the two login flows of the login screen: phone and password, and third-party platform
 * login. Each flow builds a parameter map from the user's input or the platform profile, plus
 * device ids and app info. When the application holds an address, it also adds location fields.
 * The map is sent through ApiHelper with Transformer switching schedulers. A response with stat
 * 200 stores the session in AccountManger and AULiveApplication, syncs cookies, connects IM and
 * opens the home page; any other stat shows the server message.
 */
package com.welvivel.zidan.v2.login.login

import com.android.baselib.config.AppConfig
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.SPUtils
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.talvalia.utils.DeviceUniqueMarkUtil
import com.talvalia.utils.MobileConfig
import com.talvalia.utils.SharedPreferenceTool
import com.talvalia.utils.Utils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.entity.LoginUserEntity
import com.welvivel.zidan.entity.UserInfo
import com.welvivel.zidan.home.splash.MainActivityPresenter
import com.welvivel.zidan.tool.CookieSyncUtil
import com.welvivel.zidan.v2.account.AccountManger
import com.welvivel.zidan.v2.home.HomeActivity
import com.welvivel.zidan.v2.login.LoginActivityV2
import com.welvivel.zidan.v2.rongcloud.RongIMUtils
import com.umeng.socialize.bean.SHARE_MEDIA

import io.rong.imkit.RongIM

import kotlin.jvm.JvmStatic

/**
 * Presenter bound to LoginFragment through BasePresenter. It keeps no state of its own, so each
 * call sends its own request.
 */
class LoginFragmentPresenetr : BasePresenter<LoginFragment>() {


    /**
     * Returns at once when no view is attached, so no loading indicator is shown without a later
     * hideLoading. The password passes through Utils.encryption before it enters the map.
     */
    fun phoneLogin(phoneNumber: String, password: String) {
        if (!isViewAttached()) {
            return
        }
        view.showLoading()

        val mobileConfig = MobileConfig.getMobileConfig(AppConfig.getApplicationContext())
        val map = HashMap<String, String>()
        map["account"] = phoneNumber
        map["pwd"] = Utils.encryption(password)

        // udid and uuid both carry the same device id.
        map["udid"] = DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext())
        map["uuid"] = DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext())
        map["system_name"] = mobileConfig.getOS()
        map["system_version"] = mobileConfig.getMobileOsVersion()
        map["platform"] = mobileConfig.getMobileModel()
        map["carrier"] = mobileConfig.getSimOperatorName()
        map["app_version"] = mobileConfig.getPkgVerCode().toString()
        // This key gets pkgVerName here, while platformLogin sends packageName under the same key.
        map["app_pkgname"] = mobileConfig.pkgVerName.toString()
        map["app_channel"] = mobileConfig.currMarketName

        val app: AULiveApplication = AULiveApplication.getApp()
        // lat, lng, city and prov are sent only when the application holds an address; otherwise
        // they are absent from the map.
        if (app.getAddress() != null) {
            map["lat"] = app.getLatitude().toString()
            map["lng"] = app.getLongitude().toString()
            val noLocation =
                SharedPreferenceTool.getInstance().getBoolean(SharedPreferenceTool.NO_LOCATION_KEY, true)
            // NO_LOCATION_KEY defaults to true. While it is true the real city and province are
            // sent; when it is false both become a fixed literal.
            val city = if (noLocation) app.getCity() else "火星"
            val province = if (noLocation) app.getProvince() else "火星"
            map["city"] = city
            map["prov"] = province
        }
        ApiHelper.serverApi().phoneLogin(map).compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<UserInfo>() {
                // A delivered response can still be a failed login: any stat other than 200 shows
                // msg and returns before any session setup.
                override fun onSuccess(userInfo: UserInfo) {
                    if (isViewAttached) {
                        view.hideLoading()
                    }
                    if (userInfo.stat != 200) {
                        Utils.showMessage(userInfo.msg)
                        return
                    }
                    // Grade and price are passed as they are; loginSuccessHandle overwrites the
                    // application values only when they are non-null.
                    loginSuccessHandle(
                        userInfo.userinfo,
                        userInfo.imtokengrade,
                        userInfo.imtokensendprice
                    )
                    // The home page opens even when the view has detached; only the activity
                    // finish is skipped then.
                    HomeActivity.toHomePage()
                    if (isViewAttached) {
                        view.activity?.finish()
                    }
                }

                override fun onFails(msg: String?) {
                    if (isViewAttached) {
                        view.hideLoading()
                    }
                    Utils.showMessage(msg)
                }
            })
    }

    /**
     * map is the profile from the social SDK. Missing name, iconurl, accessToken and unionid are
     * sent as empty strings.
     */
    fun platformLogin(shareMedia: SHARE_MEDIA, map: Map<String, String>) {

        if (isViewAttached) {
            view.showLoading()
        }
        val gender = map.get("gender")
        // Only an exact match of the fixed gender literal gives "1"; any other value, null
        // included, gives "2".
        val sex = if ("男".equals(gender)) "1" else "2"
        // Every platform other than QQ and WEIXIN, not only SINA, is reported as weibo.
        val platform = when (shareMedia) {
            SHARE_MEDIA.QQ -> "qq"
            SHARE_MEDIA.WEIXIN -> "weixin"
            else -> "weibo"
        }
        // SINA gives its id under uid, the others under openid. A missing id becomes the text
        // "null" through toString below.
        val openId =
            if (shareMedia == SHARE_MEDIA.SINA) map.get("uid") else map.get("openid")
        LogUtil.e(view.TAG, "三方登录类型：" + platform)


        val config = MobileConfig.getMobileConfig(AppConfig.getApplicationContext())
        val params = HashMap<String, Any>()
        params["udid"] = DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext())
        params["uuid"] = DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext())
        params["sex"] = sex
        params["nickname"] = map.get("name") ?: ""
        params["face"] = map.get("iconurl") ?: ""
        params["pf"] = platform
        params["openid"] = openId.toString()
        params["app_version"] = config.getPkgVerCode().toString()

        params["app_pkgname"] = config.packageName
        params["access_token"] = map.get("accessToken") ?: ""
        params["unionid"] = map.get("unionid") ?: ""

        val app: AULiveApplication = AULiveApplication.getApp()
        // 判定地址 - 上传
        if (app.getAddress() != null) {
            params["lat"] = app.getLatitude().toString()
            params["lng"] = app.getLongitude().toString()
            val noLocation =
                SharedPreferenceTool.getInstance().getBoolean(SharedPreferenceTool.NO_LOCATION_KEY, true)
            val city = if (noLocation) app.getCity() else "火星"
            val province = if (noLocation) app.getProvince() else "火星"

            params["city"] = city
            params["prov"] = province
        }
        // 渠道推广相关
        if (LoginActivityV2.mReportParams != null && !LoginActivityV2.mReportParams!!.isEmpty()
            && !(SPUtils.get(
                "SP_REPORT_INVITE_PARAMS",
                false
            ) as Boolean)
        ) {
            // 先判定是否已经传递过渠道信息
            params.putAll(LoginActivityV2.mReportParams!!)
        }

        // Channel report parameters from LoginActivityV2 are merged in only while
        // SP_REPORT_INVITE_PARAMS is false or unset. The flag is set after the first successful
        // platform login, so later logins leave them out.
        ApiHelper.serverApi().channleLogin(params).compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<UserInfo>() {
                override fun onSuccess(userInfo: UserInfo) {
                    if (isViewAttached) {
                        view.hideLoading()
                    }
                    if (userInfo.stat != 200) {
                        Utils.showMessage(userInfo.msg)
                        return
                    }
                    // Copies the response user into the v2 bean by hand, with guard and exp_value
                    // always null. A null or blank grade becomes 0; any other text must parse as
                    // an integer, or toInt throws.
                    AccountManger.saveAccountInfo(
                        com.welvivel.zidan.v2.bean.UserInfo(
                            uid = userInfo.userinfo.uid,
                            nickname = userInfo.userinfo.nickname,
                            signature = userInfo.userinfo.signature,
                            tag = userInfo.userinfo.tag,
                            goodid = userInfo.userinfo.goodid,
                            sex = userInfo.userinfo.sex,
                            diamond = userInfo.userinfo.diamond, guard = null, exp_value = null,
                            is_live = userInfo.userinfo.is_live,
                            atten_total = userInfo.userinfo.atten_total,
                            fans_total = userInfo.userinfo.fans_total,
                            face = userInfo.userinfo.face,
                            grade = if (userInfo.userinfo.grade.isNullOrBlank()) {
                                0
                            } else {
                                userInfo.userinfo.grade.toInt()
                            },
                            newnoble = userInfo.userinfo.newnoble,
                            im_token = userInfo.userinfo.im_token
                        )
                    )
                    // 标记渠道信息已上报
                    if (!(SPUtils.get("SP_REPORT_INVITE_PARAMS", false) as Boolean)) {
                        // From now on the channel parameters are not attached again.
                        SPUtils.put("SP_REPORT_INVITE_PARAMS", true)
                    }
                    if (AULiveApplication.inviteUidCode != null) {
                        AULiveApplication.inviteUidCode = null
                    }
                    // Unlike loginSuccessHandle, both values are parsed with toInt and always
                    // assigned.
                    AULiveApplication.imtokengrade = userInfo.imtokengrade.toInt()
                    AULiveApplication.imtokensendprice = userInfo.imtokensendprice.toInt()
                    if (userInfo.userinfo != null) {
                        AULiveApplication.setUserInfo(userInfo.userinfo)
                        // userSig from the response is passed here, whereas loginSuccessHandle
                        // passes an empty string.
                        AULiveApplication.setMyselfUserInfo(
                            userInfo.userinfo.uid,
                            userInfo.userinfo.nickname,
                            userInfo.userinfo.face,
                            userInfo.userSig
                        )
                    }
                    CookieSyncUtil.syncCookieToWeb()
                    // Connects IM without the logout that loginSuccessHandle runs first.
                    RongIMUtils.connect(userInfo.userinfo.im_token)
                    MainActivityPresenter().getAttenList(userInfo.userinfo)
                    HomeActivity.toHomePage()
                    if (isViewAttached) {
                        view.activity?.finish()
                    }
                }

                // The failure message is shown through ToastUtils, where phone login uses
                // Utils.showMessage.
                override fun onFails(msg: String) {
                    if (isViewAttached) {
                        view.hideLoading()
                    }
                    ToastUtils.show(msg)
                }
            })
    }

    companion object {
        /**
         * Shared session setup after a successful login, exposed to Java as a static method. The
         * steps run in order: save the account, clear the invite code, store the chat settings and
         * user, sync cookies, replace the IM session, then load the follow list.
         */
        @JvmStatic
        fun loginSuccessHandle(
            userInfo: LoginUserEntity,
            privateChatLowestGrade: Int?,
            privateChatPrice: Int?
        ) {
            AccountManger.saveAccountInfo(
                com.welvivel.zidan.v2.bean.UserInfo(
                    uid = userInfo.uid,
                    nickname = userInfo.nickname,
                    signature = userInfo.signature,
                    tag = userInfo.tag,
                    goodid = userInfo.goodid,
                    sex = userInfo.sex,
                    diamond = userInfo.diamond, guard = null, exp_value = null,
                    is_live = userInfo.is_live,
                    atten_total = userInfo.atten_total,
                    fans_total = userInfo.fans_total,
                    face = userInfo.face,
                    grade = if (userInfo.grade.isNullOrBlank()) {
                        // For example, a grade of "" or null is stored as 0, and "12" is stored as
                        // 12.
                        0
                    } else {
                        userInfo.grade.toInt()
                    },
                    newnoble = userInfo.newnoble,
                    im_token = userInfo.im_token
                )
            )
            // 登录后清除待定的邀请码
            if (AULiveApplication.inviteUidCode != null) {
                AULiveApplication.inviteUidCode = null
            }

            // A null argument keeps the value stored earlier; for example, a null price leaves
            // imtokensendprice unchanged.
            privateChatLowestGrade?.let {
                AULiveApplication.imtokengrade = it
            }
            privateChatPrice?.let {
                AULiveApplication.imtokensendprice = it
            }
            AULiveApplication.setUserInfo(userInfo)
            // The last argument is an empty string on this path.
            AULiveApplication.setMyselfUserInfo(
                userInfo.uid,
                userInfo.nickname,
                userInfo.face,
                ""
            )

            CookieSyncUtil.syncCookieToWeb()
            // Logs out of any current IM session before connecting with the new user's token.
            RongIM.getInstance().logout()

            RongIMUtils.connect(userInfo.im_token)
            // A new MainActivityPresenter is created just to load this user's follow list.
            MainActivityPresenter().getAttenList(userInfo)
        }
    }

}
