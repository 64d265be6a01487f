/*
 * Carries a PK gift message and supplies its sender's total, uid and face to IPKRankSort ranking.
 * Each getter calls conversionData again and reparses the JSON. Each getter returns null when the
 * message, its data or the parsed bean is null.
 */
package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.util.GsonUtil
import com.welvivel.zidan.avsdk.activity.live.bean.PKGiftBean
import com.welvivel.zidan.tool.IPKRankSort

/**
 * PK中送礼的消息，提供排名所需的送礼信息
 */
class PkGiftEvent(data: CustomizeChatRoomMessage) :
    RtcBaseEvent("PkGiftEvent", data) , IPKRankSort {

    fun conversionData(): PKGiftBean? {
        if(data != null && data!!.data != null)
            return GsonUtil.toBean(data!!.data, PKGiftBean::class.java)

        return null
    }



    override fun getSendTotal(): Int? {
       return conversionData()?.total
    }

    override fun getSendUserUid(): Int? {
        return conversionData()?.uid?.toInt()
    }

    override fun getSendFace(): String? {
        return conversionData()?.face
    }
}
