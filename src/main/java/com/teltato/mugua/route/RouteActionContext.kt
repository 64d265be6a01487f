/*
 * Pairs an action type string with its IRouteAction and registers itself on that action during
 * construction, so handle can read the type.
 */
package com.teltato.mugua.route

/**
 * 路由动作执行类
 */
class RouteActionContext(val actionType: String, val iRouteAction: IRouteAction) {

    init {
        iRouteAction.setContext(this)
    }


    fun options(action: String): Boolean {
        return actionType == action
    }

}
