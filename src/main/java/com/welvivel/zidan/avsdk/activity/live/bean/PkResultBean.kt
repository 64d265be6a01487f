/*
 * Pairs a non-null expired_time with an optional list of result items.
 */
package com.welvivel.zidan.avsdk.activity.live.bean

data class PkResultBean(
    val expired_time: Long,
    val result: List<PkResultItemBean>?
)
