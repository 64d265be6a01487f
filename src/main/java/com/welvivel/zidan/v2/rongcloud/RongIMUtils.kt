/*
 * Keeps the RongCloud IM session connected for a logged-in user in the main process. connect
 * reorders the given token and opens the connection. When the token is empty, rejected or expired,
 * it calls getNewImToken, which fetches a fresh token from the app server and feeds it back into
 * connect. reqNewTokenCount is shared by both methods; it rises with each fetched token and is
 * reset only by a successful connection, which bounds that loop. registerStateCheckCallback adds a
 * lifecycle hook that starts the token fetch whenever a non-main activity resumes while
 * disconnected.
 */
package com.welvivel.zidan.v2.rongcloud

import android.app.Activity
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.home.listener.IMTokenEntity
import com.welvivel.zidan.home.splash.MainActivity
import com.welvivel.zidan.v2.account.AccountManger
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient.ConnectCallback
import io.rong.imlib.RongIMClient.ConnectionErrorCode
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.RongIMClient.DatabaseOpenStatus

/**
 * 融云工具类
 */
object RongIMUtils {

    private const val TAG = "RongCloudUtils"

    /**
     * 融云重连请求的次数
     */
    private var reqNewTokenCount = 0

    //设置融云重连的最大次数
    private const val MaxRetryCount = 3

    //--------------------融云登陆和重连功能 start------------------------------------------------------------------
    /**
     * 注册融云重连接监听
     */
    @JvmStatic
    fun registerStateCheckCallback() {
        AULiveApplication.getApp()
            .registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallbacks() {
                override fun onActivityResumed(activity: Activity) {
                    if (activity is MainActivity) {
                        return
                    }
                    // Only the UNCONNECTED status starts a fetch; connecting, connected and other
                    // states are left alone.
                    if (RongIM.getInstance().currentConnectionStatus !== ConnectionStatus.UNCONNECTED) {
                        return
                    }
                    getNewImToken()
                    LogUtil.e("OnResume中重连")
                }
            })
    }

    /**
     * 连接
     */
    @JvmStatic
    fun connect(token: String?) {
        if (!AccountManger.isLogin()) {
            return
        }

        if (!AULiveApplication.getApp().isMainProcess()) {
            return
        }

        // Returning while an attempt is already in progress keeps a second connection attempt from
        // starting over it.
        if (RongIM.getInstance().currentConnectionStatus === ConnectionStatus.CONNECTING) {
            return
        }

        // An empty token goes through getNewImToken, which calls back into connect with the
        // server's token.
        if (token.isNullOrEmpty()) {
            getNewImToken()
            return
        }

        RongIM.connect(decodeToken(token), object : ConnectCallback() {

            /**
             * 连接成功，重置重新获取Token的次数
             */
            override fun onSuccess(userid: String) {
                // Resetting here gives the next failure a full allowance of token fetches again.
                reqNewTokenCount = 0
            }


            override fun onError(errorCode: ConnectionErrorCode) {

                when (errorCode) {
                    // Both token errors loop back into getNewImToken, and the counter check there
                    // ends the loop after repeated failures.
                    ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT -> {
                        //token过期或者
                        //1. Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
                        //2. token 对应的 appKey 和工程里设置的 appKey 是否一致
                        //要通过刷新token
                        LogUtil.e(TAG, "融云Token无效")
                        getNewImToken()
                    }
                    ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE -> {
                        //token过期从服务器请求
                        LogUtil.e(TAG, "融云Token过期")
                        getNewImToken()
                    }
                    // Logging in elsewhere and being kicked both end the local session through
                    // doQuitV2 instead of retrying.
                    ConnectionErrorCode.RC_CONN_OTHER_DEVICE_LOGIN -> {
                        ToastUtils.show("你的账号在别处登录")
                        AULiveApplication.getApp().doQuitV2()
                    }
                    ConnectionErrorCode.RC_DISCONN_KICK -> {
                        ToastUtils.show("你被踢下线")
                        AULiveApplication.getApp().doQuitV2()
                    }
                    else -> {
                        //其它问题
                        LogUtil.e("融云连接出错--->未处理错误$errorCode")
                    }
                }
            }

            override fun onDatabaseOpened(p0: DatabaseOpenStatus?) {
                //数据库开启
                LogUtil.e("融云数据库开启状态：$p0")
            }
        })
    }

    /**
     * 获取最新的token，并连接
     */
    @JvmStatic
    fun getNewImToken() {
        if (!AccountManger.isLogin()) {
            return
        }

        // The counter rises only when a fetch returns stat 200, and the check is greater-than, so
        // fetches run while it is 0 through 3. After four fetched tokens in a row fail to connect,
        // the count reaches 4 and blocks further fetches until a successful connection resets it.
        if (reqNewTokenCount > MaxRetryCount) {
            LogUtil.d("getNewImToken reqNewTokenCount:${reqNewTokenCount}")
            return
        }

        val imTokenBodyMap = HashMap<String, String>()
        imTokenBodyMap["ry"] = "1"

        ApiHelper
            .serverApi()
            .imToken(imTokenBodyMap)
            .compose(Transformer.switchSchedulers())
            .subscribe(object :
                CommonSubscriber<IMTokenEntity>() {
                override fun onSuccess(callback: IMTokenEntity) {
                    if (callback.stat != 200) {
                        return
                    }
                    // The count is raised before connect, so a token that fails again re-enters
                    // getNewImToken already counted.
                    reqNewTokenCount++
                    connect(callback.im_token)
                }

                override fun onFails(msg: String) {
                    ToastUtils.show(msg)
                }
            })
    }

    /**
     * 对融云的Token进行解密
     */
    private fun decodeToken(token: String): String {

        if (token.isNullOrEmpty() || token.length < 5) {
            return token
        }

        // The last five characters are moved to the front: abcdefgh becomes defgh followed by abc,
        // giving defghabc. A token of exactly five characters comes back unchanged.
        val token2 = token.substring(token.length - 5) + token.substring(
            0,
            token.length - 5
        )
        return token2
    }
    //--------------------融云登陆和重连功能 end------------------------------------------------------------------
}
