/*
 * Posts notifications through the system NotificationManager. setContentIntent, setTicker and
 * setFlags store options on the instance. On Android 8.0 and above, sendNotification creates the
 * single high-importance channel if it is missing, then builds the notification from those
 * options. Options stay set between sends, so a reused instance applies the same intent, ticker
 * and flags each time until they are changed.
 */
package com.android.baselib.util.versionadapter.oreo_8;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 发送通知；Android 8.0 起通知需要渠道，首次发送时创建
 */
public class NotificationUtils extends ContextWrapper {

    public static final String CHANNEL_ID = "default_channel";
    public static final String CHANNEL_NAME = "消息通知";

    private final NotificationManager manager;
    private PendingIntent contentIntent;
    private String ticker;
    /**
     * Starts at 0, so OR-ing it into the notification adds nothing until setFlags is called.
     */
    private int flags;

    public NotificationUtils(Context base) {
        super(base);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 点击通知时发出的 intent
     */
    public NotificationUtils setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    /**
     * 状态栏滚动提示文字
     */
    public NotificationUtils setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    /**
     * Notification.FLAG_* 值，与默认标志合并
     */
    public NotificationUtils setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /**
     * 以 notifyId 发送（同一 id 的通知会替换上一条）
     */
    public void sendNotification(int notifyId, String title, String content, int icon) {
        // getNotificationChannel exists only from API 26, so the version test comes first and
        // short-circuits on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        Notification notification = builder.build();
        // ORed in after build so the flags the builder set are kept; for example,
        // setFlags(Notification.FLAG_AUTO_CANCEL) adds auto-cancel without clearing anything.
        notification.flags |= flags;
        manager.notify(notifyId, notification);
    }
}
