// Stands in for RongCloud's io.rong.imkit.utils.RouteUtils (IM kit, not served): opens the activities the app
// registered for the kit's screens.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.Conversation;

public class RouteUtils {
    /** The intent extras of a conversation activity: the target id and the ConversationType's name. */
    public static final String TARGET_ID = "targetId";
    public static final String CONVERSATION_TYPE = "ConversationType";

    private static final Map<RongActivityType, Class<? extends Activity>> activities = new ConcurrentHashMap<>();

    private RouteUtils() {
    }

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        activities.put(type, activity);
    }

    /**
     * Starts the registered conversation activity with the target id, the type and the bundle's extras.
     * Nothing opens without a context or a registered activity.
     */
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type,
                                                   String targetId, Bundle bundle) {
        Class<? extends Activity> activity = activities.get(RongActivityType.ConversationActivity);
        if (context == null || activity == null) {
            return;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra(TARGET_ID, targetId);
        intent.putExtra(CONVERSATION_TYPE, type.name());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public enum RongActivityType {
        ConversationActivity,
        ConversationListActivity
    }
}
