/*
 * Describes one dialog button read by Gson. Its title falls back to a built-in label when the
 * parsed value is null or empty.
 */
package com.welvivel.zidan.v2.bean

import com.google.gson.annotations.SerializedName

class Button {

    @SerializedName("title")
    var title: String? = null
        get() = if (field.isNullOrEmpty()) {
            // Style 1 picks the first fallback label. A null style or any other value gets the
            // second.
            if (style == 1) {
                "取消"
            } else {
                "好"
            }
        } else {
            field
        }

    @SerializedName("style")
    var style: Int? = null

    @SerializedName("route")
    var route: String? = null
}
