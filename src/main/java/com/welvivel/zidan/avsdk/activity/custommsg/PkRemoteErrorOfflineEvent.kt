package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.util.event.Event

/**
 * PK的另一方异常离线
 */
class PkRemoteErrorOfflineEvent() :
    Event<Any>("PkOthersideOfflineEvent", null) {
}
