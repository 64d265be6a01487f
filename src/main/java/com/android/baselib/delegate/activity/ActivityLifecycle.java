/*
 * Receives every Activity callback for the application and does three jobs. It keeps AppManger's
 * activity list and current activity in step. It counts started activities to tell when the app
 * goes to or comes back from the background, and notifies AppManger's listeners when it does. For
 * IBaseActivity screens it forwards each callback to an IActivityDeletage. That delegate is
 * created in onActivityCreated and stored in the activity's own cache, and every later callback
 * looks it up there. It is released on destroy by clearing that cache.
 */
package com.android.baselib.delegate.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.android.baselib.AppManger;
import com.android.baselib.base.activity.IBaseActivity;
import com.android.baselib.cache.Cache;
import com.android.baselib.cache.IntelligentCache;
import com.android.baselib.delegate.fragment.FragmentLifecycle;
import com.android.baselib.util.Preconditions;

/**
 * @Description Activity生命周期管理器
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    //是否处于后台
    private boolean isRunInBackground = false;
    //当前正在运行的Activity数量
    private int appCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity is added to the list unless its intent carries
        // is_not_add_activity_list=true. A null intent also counts as "add".
        if ((null != activity.getIntent()
                ? !activity.getIntent().getBooleanExtra("is_not_add_activity_list", false)
                : true)){
            AppManger.getAppManger().addActivity(activity);
        }
        if (activity instanceof IBaseActivity){
            IActivityDeletage activityDeletage = getActivityDelegate(activity);
            // The delegate is made only when the cache lacks one, so a reused cache keeps its
            // existing delegate. It is stored under a keep key so later lookups through
            // getActivityDelegate find it.
            if (null == activityDeletage) {
                Cache<String, Object> cache = getCacheFromActivity((IBaseActivity)activity);
                activityDeletage = new ActivityDeletage();
                cache.put(IntelligentCache.getKeyOfKeep(IActivityDeletage.ACTIVITY_DELEGATE), activityDeletage );
            }
            // Created or found, the delegate receives onCreate here, before the fragment callbacks
            // are registered.
            activityDeletage.onCreate(savedInstanceState);
        }
        // A new FragmentLifecycle is registered for each created FragmentActivity. The recursive
        // flag also covers nested child fragments.
        registerFragmentCallback(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // appCount is the number of started but not yet stopped activities.
        appCount++;
        // isRunInBackground starts false, so the very first launch does not notify listeners as a
        // return to the foreground.
        if (isRunInBackground) {
            //当前处于后台，则切换回前台执行
            back2App(activity);
        }
        IActivityDeletage activityDeletage = getActivityDelegate(activity);
        if (null != activityDeletage) {
            activityDeletage.onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppManger.getAppManger().setCurrentActivity(activity);
        IActivityDeletage activityDeletage = getActivityDelegate(activity);
        if (null != activityDeletage) {
            activityDeletage.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IActivityDeletage activityDeletage = getActivityDelegate(activity);
        if (null != activityDeletage) {
            activityDeletage.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: A is started (count 1). B is opened and started (2) before A stops (1). Only
        // when B stops too does the count reach 0 and leaveApp run.
        if (--appCount == 0){
            //离开应用--切换到后台执行
            leaveApp(activity);
        }
        // Cleared only when this activity is still the current one, since the next activity's
        // resume may already have replaced it.
        if (AppManger.getAppManger().getCurrentActivity() == activity) {
            AppManger.getAppManger().setCurrentActivity(null);
        }
        IActivityDeletage activityDeletage = getActivityDelegate(activity);
        if (null != activityDeletage) {
            activityDeletage.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        IActivityDeletage activityDeletage = getActivityDelegate(activity);
        if (null != activityDeletage) {
            activityDeletage.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppManger.getAppManger().removeActivity(activity);
        IActivityDeletage activityDeletage = getActivityDelegate(activity);
        if (null != activityDeletage) {
            activityDeletage.onDestroy();
            // A non-null delegate implies an IBaseActivity, so the cast holds. Clearing the cache
            // after onDestroy drops the delegate along with the other cached entries.
            getCacheFromActivity((IBaseActivity)activity).clear();
        }
    }


    /**
     * 应用切换回前台时通知监听者
     */
    private void back2App(Activity activity) {
        isRunInBackground = false;
        if (!AppManger.getAppManger().getAppStatusListenerList().isEmpty()) {
            for (AppManger.AppStatusListener listener : AppManger.getAppManger().getAppStatusListenerList()) {
                listener.onRunInForeground(activity);
            }
        }
    }


    /**
     * 应用切换到后台时通知监听者
     */
    private void leaveApp(Activity activity) {
        isRunInBackground = true;
        if (!AppManger.getAppManger().getAppStatusListenerList().isEmpty()) {
            for (AppManger.AppStatusListener listener : AppManger.getAppManger().getAppStatusListenerList()) {
                listener.onRunInBackground(activity);
            }
        }
    }

    /**
     * 获取Activity接口的代理类
     */
    private IActivityDeletage getActivityDelegate(Activity activity) {
        // Non-IBaseActivity activities get null, and every caller skips delegate forwarding in
        // that case.
        IActivityDeletage activityDeletage = null;
        if (activity instanceof IBaseActivity) {
            activityDeletage = (IActivityDeletage) getCacheFromActivity((IBaseActivity) activity)
                    .get(IntelligentCache.getKeyOfKeep(IActivityDeletage.ACTIVITY_DELEGATE));
        }
        return activityDeletage;
    }

    /**
     * 获取Activity提供的缓存
     */
    private Cache<String, Object> getCacheFromActivity(IBaseActivity iBaseActivity) {
        Cache<String, Object> cache = iBaseActivity.provideCache();
        // The cache must not be null, because both storing and reading the delegate depend on it.
        Preconditions.checkNotNull(cache);
        return cache;
    }

    /**
     * 订阅FragmentLifecycle生命周期回调
     */
    private void registerFragmentCallback(Activity activity){
        // Plain Activity subclasses have no support FragmentManager, so they are skipped.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(new FragmentLifecycle(), true);
        }
    }
}
