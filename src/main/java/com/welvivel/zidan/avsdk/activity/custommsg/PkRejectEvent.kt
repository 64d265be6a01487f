package com.welvivel.zidan.avsdk.activity.custommsg

/**
 * PK被拒绝
 */
class PkRejectEvent(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("RejectPkEvent", data) {


}
