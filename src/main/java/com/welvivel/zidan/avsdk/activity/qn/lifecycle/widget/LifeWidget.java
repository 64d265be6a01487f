/*
 * Forwards the events of one target activity to a listener, using an application-wide
 * ActivityLifecycleCallbacks and ignoring events from any other activity. register stores the
 * target, and isCurrentInstance matches each callback's activity against it by reference. Stop is
 * reported as onPause. When the target is destroyed, the listener gets onDestroy, the target is
 * cleared and the callback unregisters itself.
 */
package com.welvivel.zidan.avsdk.activity.qn.lifecycle.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.baselib.AppManger;
import com.welvivel.zidan.avsdk.activity.qn.lifecycle.listener.SimpleLifecycleListener;

/**
 * 将指定 Activity 的生命周期转发给监听器：onStart、onResume、onPause、onDestroy（onStop 也按 onPause 回调）。
 * <p>
 * 内部实现依赖于ActivityLifecycleCallbacks，故不建议用于Activity以外的生命周期监听；
 */

public class LifeWidget {

    /**
     * Target whose events are forwarded. It is nulled once its destroy is delivered, and after
     * that nothing matches.
     */
    private Activity mCurrentActivity;


    /**
     * Set to the latest resumed activity, whichever one it is.
     */
    private Activity mOnResumeActivity;

    public void register(Activity currentActivity, final SimpleLifecycleListener lifeLiseterAdapter) {
        mCurrentActivity = currentActivity;
        // The callback is attached to the Application of AppManger's top activity, so it sees
        // every activity. Each register call adds another callback.
        AppManger.getAppManger().getTopActivity().getApplication().
                registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (lifeLiseterAdapter != null && isCurrentInstance(activity)) {
                            lifeLiseterAdapter.onStart();
                        }
                    }


                    @Override
                    public void onActivityResumed(Activity activity) {
                        mOnResumeActivity = activity;
                        if (lifeLiseterAdapter != null && isCurrentInstance(activity)) {
                            lifeLiseterAdapter.onResume();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (lifeLiseterAdapter != null && isCurrentInstance(activity)) {
                            lifeLiseterAdapter.onPause();
                        }
                    }

                    // Stop also arrives as onPause, so a listener may get onPause twice for one
                    // pause followed by a stop.
                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (lifeLiseterAdapter != null && isCurrentInstance(activity)) {
                            lifeLiseterAdapter.onPause();
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (lifeLiseterAdapter != null && isCurrentInstance(activity)) {
                            lifeLiseterAdapter.onDestroy();
                            mCurrentActivity = null;
                        }
                        // Unregisters once the target is cleared or is the one destroyed. With a
                        // null listener the target was not cleared above, but it still matches
                        // here. Example: target A; B is destroyed, so the callback is kept; A is
                        // destroyed, so onDestroy runs, the field is nulled and the callback is
                        // removed.
                        if (mCurrentActivity == null || mCurrentActivity == activity) {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
    }

    /**
     * Returns false whenever no target is set.
     */
    private boolean isCurrentInstance(Activity callbackActivity) {
        if (mCurrentActivity == null) {
            return false;
        }
        return (callbackActivity != null)
                && (mCurrentActivity == callbackActivity);
    }


}
