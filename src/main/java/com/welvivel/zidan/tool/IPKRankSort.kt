/*
 * Supplies a sender's face, uid and send total, any of which may be null.
 */
package com.welvivel.zidan.tool

interface IPKRankSort{
    fun getSendFace(): String?
    fun getSendUserUid(): Int?
    fun getSendTotal(): Int?
}
