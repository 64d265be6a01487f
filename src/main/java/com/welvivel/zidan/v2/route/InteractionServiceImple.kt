/*
 * Router-registered service that lets other modules reach this app's routing and logout through
 * the InteractionService interface; parseStr forwards non-null strings to RouteUtils and
 * doLogoutSuccess delegates to AccountManger.
 */
package com.welvivel.zidan.v2.route

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.baselib.route.InteractionService
import com.android.baselib.route.RouterHub
import com.teltato.mugua.route.RouteUtils
import com.welvivel.zidan.v2.account.AccountManger

@Route(path = RouterHub.Service_InteractionService)
class InteractionServiceImple : InteractionService {
    private val TAG = InteractionServiceImple::class.java.simpleName
    override fun parseStr(url: String?) {
        // A null url returns early, so RouteUtils never receives null.
        RouteUtils.parseStr(url ?: return)
    }

    override fun doLogoutSuccess() {
        AccountManger.doLogoutSuccess()
    }

    override fun init(context: Context?) {

    }
}
