/*
 * Base activity for live rooms; subclasses supply the room ID, broadcaster status and camera
 * switching.
 */
package com.welvivel.zidan.v2.live.base

import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.mvp.BaseView

abstract class RoomBaseActivityActivity<V : BaseView, P : BasePresenter<V>>:BaseActivity<V, P>() {
    abstract fun getCurrentRoomID():String
    abstract fun isBroadcaster():Boolean
    abstract fun switchCamera()
    
}
