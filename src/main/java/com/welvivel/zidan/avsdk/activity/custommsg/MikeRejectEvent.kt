package com.welvivel.zidan.avsdk.activity.custommsg

/**
 * 拒绝邀请连麦的邀请
 */
class MikeRejectEvent(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("RejectMikeEvent", data) {
}
