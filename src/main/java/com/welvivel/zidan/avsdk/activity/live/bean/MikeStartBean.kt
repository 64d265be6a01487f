/*
 * Mutable data class that carries a uid, face, nickname and rtmp_url together.
 */
package com.welvivel.zidan.avsdk.activity.live.bean

data class MikeStartBean(var uid: Int,var face: String, var nickname: String, var rtmp_url: String) {}
