/*
 * Exposes a face, a total kept as a string, and a uid through the IPKRankSort getters.
 */
package com.welvivel.zidan.avsdk.activity.live.bean

import com.welvivel.zidan.tool.IPKRankSort

class PkResultSendGiftUserBean(

    val face: String,

    val total:String,

    val uid:Int):IPKRankSort{
    /**
     * Parses the string total on every call, so a non-numeric value throws NumberFormatException
     * instead of returning null.
     */
    override fun getSendTotal(): Int? {
        return total.toInt()
    }

    override fun getSendUserUid(): Int? {
        return uid
    }

    override fun getSendFace(): String {
        return face
    }
}
