package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.util.event.Event

/**
 * 连麦点击事件，携带用户uid
 */
class MikeClickEvent(uid: Int) :
    Event<Int>("MikeClickEvent", uid) {
}
