/*
 * One result entry: uid, recv count, nickname, face and a list of PkResultSendGiftUserBean rows.
 */
package com.welvivel.zidan.avsdk.activity.live.bean

data class PkResultItemBean(
    val uid: Int,
    val recv: Int,
    val nickname: String,
    val face: String,
    val list: List<PkResultSendGiftUserBean>
)
