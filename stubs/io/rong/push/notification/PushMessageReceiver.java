// Stands in for RongCloud's io.rong.push.notification.PushMessageReceiver (push SDK, not served; the real one
// is fed by the device's push channel, which does not exist here): turns the broadcasts ACTION_ARRIVED and
// ACTION_CLICKED, with the extras below, into calls of the app's two callbacks. A callback that answers false
// gets the SDK's default handling: an arrival is shown as a notification that opens the app, a click opens
// the app (its launcher activity).
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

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
            if (!onNotificationMessageArrived(context, PushType.RONG, message)) {
                notify(context, message);
            }
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (!onNotificationMessageClicked(context, PushType.RONG, message) && launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    private static void notify(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("rc_notification", "IM",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "rc_notification");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(message.getPushTitle())
                .setContentText(message.getPushContent()).setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(message.getTargetId() == null ? 0 : message.getTargetId().hashCode(), builder.build());
    }
}
