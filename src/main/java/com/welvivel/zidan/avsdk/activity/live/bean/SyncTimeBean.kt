/*
 * BaseBean subclass that carries one optional time value, which is null when absent.
 */
package com.welvivel.zidan.avsdk.activity.live.bean

import com.android.baselib.http.bean.BaseBean

data class SyncTimeBean(val time:Long?):BaseBean()
