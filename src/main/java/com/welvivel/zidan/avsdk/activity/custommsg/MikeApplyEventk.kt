package com.welvivel.zidan.avsdk.activity.custommsg

/**
 * 接收到对方发起的连麦邀请的事件
 */
class MikeApplyEventk(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("ApplyMikeEventk", data) {
}
