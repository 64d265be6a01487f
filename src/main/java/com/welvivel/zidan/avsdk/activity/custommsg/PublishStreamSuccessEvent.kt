/*
 * Stream-publish success event whose payload is always null; isBroadcaster keeps the constructor
 * flag.
 */
package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.util.event.Event

/**
 * 开始推流成功
 */
class PublishStreamSuccessEvent(isBroadcaster:Boolean ) :
    Event<Int>("PublishStreamSuccessEvent", null) {

    val isBroadcaster = isBroadcaster      //是否为主播

}
