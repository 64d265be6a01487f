/*
 * Stores the logged-in user's info as a GsonUtil string under one SharedPreferences key, and
 * treats a non-blank value under that key as being logged in. saveAccountInfo writes the string,
 * or clears the key when given null, and getAccountInfo parses it back into a UserInfo. logout
 * calls the server's profileQuit. When stat is 200, doLogoutSuccess logs out of RongIM, removes
 * cookies, resets the application's user to an empty LoginUserEntity, clears the stored info,
 * opens the login page and calls killAll with LoginActivityV2's class.
 */
package com.welvivel.zidan.v2.account

import com.android.baselib.AppManger
import com.android.baselib.config.AppConfig
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.GsonUtil
import com.android.baselib.util.SPUtils
import com.android.baselib.util.toast.ToastUtils
import com.talvalia.utils.Utils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.entity.LoginUserEntity
import com.welvivel.zidan.v2.bean.UserInfo
import com.welvivel.zidan.v2.login.LoginActivityV2
import com.welvivel.zidan.v2.login.login.LoginFragment

import io.rong.imkit.RongIM

import kotlin.jvm.JvmStatic

object AccountManger {
    private const val SP_KEY="accountmanger"

    @JvmStatic
    fun getAccountInfo(): UserInfo?{
        val userInfoStr=SPUtils.get(SP_KEY,"") as String?
        if(userInfoStr.isNullOrEmpty()){
            return null
        }
        return GsonUtil.toBean(userInfoStr,UserInfo::class.java)
    }

    @JvmStatic
    fun saveAccountInfo(userInfo: UserInfo?){
        if(userInfo==null){
            clearAccountInfo()
            return
        }
        val userInfoStr=GsonUtil.toString(userInfo)
        // If serialization yields nothing, the previously stored info stays in place rather than
        // being cleared.
        if(userInfoStr.isNullOrEmpty()){
            return
        }
        SPUtils.put(SP_KEY,userInfoStr)
    }


    @JvmStatic
    fun clearAccountInfo(){
        SPUtils.remove(AppConfig.getApplicationContext(),SP_KEY)
    }

    @JvmStatic
    fun isLogin(): Boolean {
        // Only checks that the stored string is not blank and does not parse it, so isLogin and
        // getAccountInfo can disagree about a string that does not parse.
        var userInfoStr=SPUtils.get(SP_KEY,"") as String?
        return !userInfoStr.isNullOrBlank()
    }

    @JvmStatic
    fun logout(){
        val api = ApiHelper.serverApi()
        api.profileQuit()
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean>() {
                override fun onSuccess(t: BaseBean?) {
                    // A null response does nothing, and the user stays logged in locally.
                    if(null == t) return
                    if (t.stat == 200) {
                        //清除用户信息
                        doLogoutSuccess();
                    } else {
                        // Any stat other than 200 shows the server's msg and keeps all local
                        // account data.
                        Utils.showMessage(t.msg);
                    }
                }
                override fun onFails(msg: String) {
                    ToastUtils.show(msg);
                }
            });
    }


    @JvmStatic
    fun doLogoutSuccess() {
        // Local session state is torn down first, and only then is the login page opened.
        RongIM.getInstance().logout()
        AULiveApplication.removeAllCookie()
        AULiveApplication.setUserInfo(LoginUserEntity())
        clearAccountInfo()
        LoginFragment.toLoginPage()
        AppManger.getAppManger().killAll(LoginActivityV2::class.java)
    }
}
