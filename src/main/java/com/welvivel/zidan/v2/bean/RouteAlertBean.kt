/*
 * Describes a server-driven alert with a title, message, type, preferred value and buttons. Gson
 * names are set on the backing fields.
 */
package com.welvivel.zidan.v2.bean

import com.google.gson.annotations.SerializedName

data class RouteAlertBean(
    @field:SerializedName("buttons") var buttons: List<Button>?,
    @field:SerializedName("msg") var msg: String?,
    @field:SerializedName("preferred") var preferred: Int?,
    @field:SerializedName("title") var title: String?,
    @field:SerializedName("type") var type: Int?
)
