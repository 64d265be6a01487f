/*
 * Event base that carries a CustomizeChatRoomMessage as its data; getUid parses that message's
 * uid, gives null when it is null or blank, and throws from toInt on non-numeric text.
 */
package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.util.event.Event

open class RtcBaseEvent(eventCode: String, val customizeChatRoomMessage: CustomizeChatRoomMessage) : Event<CustomizeChatRoomMessage>(eventCode, customizeChatRoomMessage) {

    fun getUid(): Int? {
        val uid = data.uid
        if (!uid.isNullOrBlank()) {
            return uid.toInt()
        }
        return null
    }

    override fun toString(): String {
        return customizeChatRoomMessage.toString()
    }
}
