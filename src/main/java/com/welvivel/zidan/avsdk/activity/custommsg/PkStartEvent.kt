/*
 * Wraps a PK start message; conversionData parses its data JSON into PKStartBean, or returns null
 * when the message or its data is null.
 */
package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.util.GsonUtil
import com.welvivel.zidan.avsdk.activity.live.bean.PKStartBean

/**
 * PK开始，携带对方直播间的信息
 */
class PkStartEvent(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("PkStartEvent", data) {

    fun conversionData() : PKStartBean? {
        if(data != null && data!!.data != null)
        return GsonUtil.toBean(data!!.data, PKStartBean::class.java)

        return null
    }
}
