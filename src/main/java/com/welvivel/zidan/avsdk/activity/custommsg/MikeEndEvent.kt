package com.welvivel.zidan.avsdk.activity.custommsg

/**
 * 连麦结束
 */
class MikeEndEvent(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("MikeEndEvent", data) {

}
