package com.welvivel.zidan.avsdk.activity.custommsg

/**
 * 收到PK邀请
 */
class PkApplyEventk(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("ApplyPkEventk", data) {
}
