/*
 * BaseBean subclass with nullable fields: an expiry time, an rtmp_url and a list of result items.
 */
package com.welvivel.zidan.avsdk.activity.live.bean

import com.android.baselib.http.bean.BaseBean

class PKStartBean : BaseBean() {
    var expired_time: Long? = null
    var rtmp_url: String? = null
    var result: List<PkResultItemBean>? = null
}
