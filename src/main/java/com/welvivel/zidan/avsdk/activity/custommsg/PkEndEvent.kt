package com.welvivel.zidan.avsdk.activity.custommsg

/**
 * PK结束
 */
class PkEndEvent(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("PkEndEvent", data) {

}
