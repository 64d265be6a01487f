// Stands in for RongCloud's io.rong.push.notification.PushMessageReceiver (push SDK, not served; the real one
// is fed by the device's push channel, which does not exist here): turns the broadcasts ACTION_ARRIVED and
// ACTION_CLICKED, with the extras below, into calls of the app's two callbacks.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.CLICKED";
    public static final String EXTRA_TITLE = "pushTitle";
    public static final String EXTRA_CONTENT = "pushContent";
    public static final String EXTRA_TARGET_ID = "targetId";

    /** @return true if the app shows the notification itself */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                         PushNotificationMessage message);

    /** @return true if the app opens what the notification leads to itself */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType,
                                                         PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_TARGET_ID));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, PushType.RONG, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, PushType.RONG, message);
        }
    }
}
