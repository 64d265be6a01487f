// Stands in for RongCloud's io.rong.push.notification.PushNotificationMessage (push SDK, not served): the
// title, text and conversation of a push notification.
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String pushTitle;
    private final String pushContent;
    private final String targetId;

    public PushNotificationMessage(String pushTitle, String pushContent, String targetId) {
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.targetId = targetId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getTargetId() {
        return targetId;
    }
}
