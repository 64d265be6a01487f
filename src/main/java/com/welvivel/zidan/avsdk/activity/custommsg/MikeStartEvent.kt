/*
 * Wraps a mike-start chat-room message; conversionData parses its data JSON into MikeStartBean, or
 * returns null when the message or its data is null.
 */
package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.util.GsonUtil
import com.welvivel.zidan.avsdk.activity.live.bean.MikeStartBean

class MikeStartEvent(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("MikeStartEvent", data) {


    fun conversionData() : MikeStartBean? {
        if(data != null && data!!.data != null)
        return GsonUtil.toBean(data!!.data, MikeStartBean::class.java)

        return null
    }
}
