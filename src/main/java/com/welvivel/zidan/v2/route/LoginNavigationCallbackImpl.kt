package com.welvivel.zidan.v2.route

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.android.baselib.config.AppConfig
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.v2.login.login.LoginFragment

/**
 * Navigation callback for routes that need a login: LoginInterceptor interrupts them for a user
 * who is not logged in, and this sends that user to the login page instead.
 */
class LoginNavigationCallbackImpl : NavigationCallback {
    private val TAG = "LoginNavigationCallback"

    override fun onFound(postcard: Postcard?) {
        LogUtil.i(TAG, "找到路由：${postcard?.path}")
    }

    override fun onLost(postcard: Postcard?) {
        LogUtil.e(TAG, "没有找到路由：${postcard?.path}")
        AppConfig.getHandle().post { ToastUtils.show("页面不存在") }
    }

    override fun onArrival(postcard: Postcard?) {
        LogUtil.i(TAG, "已打开：${postcard?.path}")
    }

    /**
     * Interceptors run on ARouter's worker thread, so the login page is opened from the main
     * thread.
     */
    override fun onInterrupt(postcard: Postcard?) {
        LogUtil.i(TAG, "未登录，拦截：${postcard?.path}")
        AppConfig.getHandle().post { LoginFragment.toLoginPage() }
    }
}
