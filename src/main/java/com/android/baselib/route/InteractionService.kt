/*
 * A router provider contract for handling a successful logout and for parsing a route string.
 */
package com.android.baselib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 路由界面交互服务
 */
interface InteractionService : IProvider {

    fun doLogoutSuccess()

    fun parseStr(url: String?)
}
