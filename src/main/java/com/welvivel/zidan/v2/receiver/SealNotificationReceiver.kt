/*
 * RongCloud push receiver whose arrival and click callbacks both return false, so the push SDK
 * keeps its default handling for each notification instead of this app handling it.
 */
package com.welvivel.zidan.v2.receiver

import android.content.Context
import io.rong.push.PushType
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class SealNotificationReceiver : PushMessageReceiver() {
    override fun onNotificationMessageArrived(
        context: Context?,
        pushType: PushType?,
        pushNotificationMessage: PushNotificationMessage?
    ): Boolean {
        return false

        //true，为自己处理，不需要激活app回调

        //false,不自己处理，默认去激活app
    }

    override fun onNotificationMessageClicked(
        context: Context?,
        pushType: PushType?,
        pushNotificationMessage: PushNotificationMessage?
    ): Boolean {
        return false
        //true，为自己处理，不需要激活app回调

        //false,不自己处理，默认去激活app
    }
}
