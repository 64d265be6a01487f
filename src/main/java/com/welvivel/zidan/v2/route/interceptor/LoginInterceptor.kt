/*
 * Router interceptor that lets logged-in users through on every route; for users who are not
 * logged in it interrupts only the /app/Setting path, and all other routes continue.
 */
package com.welvivel.zidan.v2.route.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.welvivel.zidan.v2.account.AccountManger

@Interceptor(priority = 1)
class LoginInterceptor : IInterceptor {
    override fun init(context: Context?) {

    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        // Each path through process calls onContinue or onInterrupt exactly once; a path that
        // called neither would leave the navigation waiting.
        if (AccountManger.isLogin()) {
            callback.onContinue(postcard)
            return
        }

        // Not logged in: the settings page is blocked, everything else continues
        if (postcard.path == "/app/Setting") {
            callback.onInterrupt(null)
        } else {
            callback.onContinue(postcard)
        }

    }
}
