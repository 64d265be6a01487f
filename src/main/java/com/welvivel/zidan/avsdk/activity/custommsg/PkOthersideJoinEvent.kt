package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.util.event.Event

/**
 * PK的另一方已加入
 */
class PkOthersideJoinEvent() :
    Event<Any>("OthersideJoin", null) {
}
