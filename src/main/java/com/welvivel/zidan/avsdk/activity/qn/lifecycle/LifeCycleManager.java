/*
 * Each get overload narrows its argument toward a FragmentActivity. A Context is accepted only if
 * it is an Activity, and an Activity goes to the FragmentActivity overload when it is one. Every
 * null or non-activity path ends in fail. Each call returns the same manager, so calls can be
 * chained, and the manager keeps no state between them.
 */
package com.welvivel.zidan.avsdk.activity.qn.lifecycle;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welvivel.zidan.avsdk.activity.qn.lifecycle.listener.SimpleLifecycleListener;
import com.welvivel.zidan.avsdk.activity.qn.lifecycle.widget.LifeWidget;

/**
 * Forwards the lifecycle of one activity to a listener. A FragmentActivity is followed through its own Lifecycle;
 * any other activity through LifeWidget's activity callbacks. Without an activity there is nothing to follow, and
 * the listener gets onFail.
 */
public class LifeCycleManager {

    public LifeCycleManager get(FragmentActivity activity, final SimpleLifecycleListener listener) {
        if (activity == null) {
            return fail(listener);
        }
        // The observer removes itself on ON_DESTROY before telling the listener, so a destroyed
        // activity's lifecycle no longer holds it. ON_CREATE and ON_ANY fall to default and are
        // not forwarded.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_START:
                        listener.onStart();
                        break;
                    case ON_RESUME:
                        listener.onResume();
                        break;
                    case ON_PAUSE:
                        listener.onPause();
                        break;
                    case ON_STOP:
                        listener.onStop();
                        break;
                    case ON_DESTROY:
                        source.getLifecycle().removeObserver(this);
                        listener.onDestroy();
                        break;
                    default:
                        break;
                }
            }
        });
        return this;
    }

    public LifeCycleManager get(Activity activity, SimpleLifecycleListener listener) {
        // The FragmentActivity check can come before the null check because instanceof is false
        // for null, so a null activity still reaches fail.
        if (activity instanceof FragmentActivity) {
            return get((FragmentActivity) activity, listener);
        }
        if (activity == null) {
            return fail(listener);
        }
        new LifeWidget().register(activity, listener);
        return this;
    }

    public LifeCycleManager get(Context context, SimpleLifecycleListener listener) {
        // A context that is not an Activity, such as the Application, or a null one, goes straight
        // to fail.
        if (context instanceof Activity) {
            return get((Activity) context, listener);
        }
        return fail(listener);
    }

    private LifeCycleManager fail(SimpleLifecycleListener listener) {
        if (listener != null) {
            listener.onFail("no activity to follow");
        }
        return this;
    }
}
