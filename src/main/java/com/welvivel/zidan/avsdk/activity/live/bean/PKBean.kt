package com.welvivel.zidan.avsdk.activity.live.bean

import com.android.baselib.http.bean.BaseBean
import com.welvivel.zidan.tool.DateUtil

class PKBean : BaseBean() {
    private var expired_time: Long? = null
     var anchor: Int? = null
     var rtmp_url: String? = null
     var uplive_url: String? = null

    fun setExpired_time(expired_time: Long?) {
        this.expired_time = expired_time
    }

    // Falls back to the current time in seconds when the server sent no expiry
    fun getExpired_time(): Long? {
        // Never returns null despite the Long? type; a missing expiry reads as now.
        return if (expired_time == null) DateUtil.getCurrentTimeSecond() else expired_time!!
    }
}
