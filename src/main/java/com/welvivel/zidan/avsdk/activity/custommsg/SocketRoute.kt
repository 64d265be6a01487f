package com.welvivel.zidan.avsdk.activity.custommsg

/**
 * The data of a room message of type "route": a route string that DispatchRtcMsg hands to
 * RouteUtils.parseStr. A missing or blank url is ignored there.
 */
class SocketRoute {
    var url: String? = null
}
