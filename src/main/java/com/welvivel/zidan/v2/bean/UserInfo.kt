/*
 * Holds one user's profile and counters; every field is nullable, so values can be left null.
 */
package com.welvivel.zidan.v2.bean

/**
 * Only the last three fields have defaults and may be omitted; equals, hashCode and copy cover all
 * eighteen properties.
 */
data class UserInfo(
    val uid: String?,
    val nickname: String?,
    val signature: String?,
    val tag: String?,
    val goodid: String?,
    val guard: String?,
    val sex: Int?,
    val diamond: String?,
    val exp_value: Int?,
    val is_live: Int?,
    val atten_total: Int?,
    val fans_total: Int?,
    val face: String?,
    val grade: Int?,
    val newnoble: Int?,
    val shortvideo_total: Int? = null,//short视频数
    val dynamic_total: Int? = null,//动态数
    val im_token: String?= null,
)
