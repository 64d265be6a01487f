package com.teltato.mugua.route

import java.util.HashMap

/**
 * 定义 具体执行路由操作方法
 */
interface IRouteAction {

    /**
     * 执行 某一个类 的actoin
     * @param rawStr String   action对应的字符串，详见RouteUtils中定义
     * @param params HashMap<String, String>    接口调用时的参数
     */
    fun handle(rawStr: String, params: HashMap<String, String>)

    /**
     * 设置  RouteActionContext 的 context
     * @param context RouteActionContext
     */
    fun setContext(context: RouteActionContext)
}
