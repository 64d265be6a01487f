/*
 * Wraps a PK result message; conversionData parses its data JSON into PkResultBean, or returns
 * null when the message or its data is null.
 */
package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.util.GsonUtil
import com.welvivel.zidan.avsdk.activity.live.bean.PkResultBean

/**
 * PK结果
 */
class PkResultEvent(eventData: CustomizeChatRoomMessage) :
    RtcBaseEvent("PkResultEvent", eventData) {

    fun conversionData() : PkResultBean? {
        if(data != null && data!!.data != null)
            return GsonUtil.toBean(data!!.data, PkResultBean::class.java)

        return null
    }
}
