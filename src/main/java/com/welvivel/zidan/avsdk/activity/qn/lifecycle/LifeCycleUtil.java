/*
 * Static helpers that each create a fresh LifeCycleManager and pass it the host and listener, plus
 * a foreground check against AppManger's current activity.
 */
package com.welvivel.zidan.avsdk.activity.qn.lifecycle;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.baselib.AppManger;
import com.welvivel.zidan.avsdk.activity.qn.lifecycle.listener.SimpleLifecycleListener;

public class LifeCycleUtil {

    public static LifeCycleManager with(FragmentActivity activity, SimpleLifecycleListener lifeListenerAdapter) {
        return new LifeCycleManager().get(activity, lifeListenerAdapter);
    }


    public static LifeCycleManager with(Activity activity, SimpleLifecycleListener lifeListenerAdapter) {
        return new LifeCycleManager().get(activity, lifeListenerAdapter);
    }


    /**
     * The fragment overloads pass the hosting activity, so events are tied to that activity rather
     * than to the fragment itself.
     */
    public static LifeCycleManager with(Fragment fragment, SimpleLifecycleListener lifeListenerAdapter) {
        return new LifeCycleManager().get(fragment.getActivity(), lifeListenerAdapter);

    }

    public static LifeCycleManager with(android.app.Fragment fragment, SimpleLifecycleListener lifeListenerAdapter) {
        return new LifeCycleManager().get(fragment.getActivity(), lifeListenerAdapter);
    }

    public static LifeCycleManager with(Context context, SimpleLifecycleListener lifeListenerAdapter) {
        return new LifeCycleManager().get(context, lifeListenerAdapter);
    }




    /**
     * True only when AppManger reports a current activity and it is this same instance, compared
     * by reference; otherwise false.
     */
    public static boolean isForeground(Activity activity) {
        if (AppManger.getAppManger().getCurrentActivity() != null && AppManger.getAppManger().getCurrentActivity() == activity) {
            return true;
        }
        return false;
    }


}
