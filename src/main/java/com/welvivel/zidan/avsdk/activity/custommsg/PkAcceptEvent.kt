package com.welvivel.zidan.avsdk.activity.custommsg

/**
 * PK的请求被接受
 */
class PkAcceptEvent(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("AcceptPkEvent",data) {
}
