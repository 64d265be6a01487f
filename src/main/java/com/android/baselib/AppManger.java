/*
 * Tracks the app's live activities in creation order, so the last one is the top, and lets callers
 * find one by class, finish all or all but some classes, exit the process, or start a new activity
 * from the top one. It also holds the registered foreground/background listeners. All access goes
 * through the one instance from getAppManger(). Methods that read or change the activity list
 * synchronize on that instance, while currentActivity is a plain field set and read outside the
 * lock.
 */
package com.android.baselib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.android.baselib.config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity 栈管理：ActivityLifecycle 在创建时加入、销毁时移除；前后台切换的监听者也登记在这里。
 */
public class AppManger {

    /**
     * Created eagerly when the class loads, so getAppManger() needs no locking.
     */
    private static final AppManger INSTANCE = new AppManger();

    /**
     * In creation order, so the last one is the top of the stack.
     */
    private final List<Activity> activityList = new ArrayList<>();
    /**
     * Copy-on-write, so code iterating the listeners sees a fixed snapshot while others register
     * or unregister, without ConcurrentModificationException.
     */
    private final List<AppStatusListener> appStatusListenerList = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    private AppManger() {
    }

    public static AppManger getAppManger() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Null and repeated activities are ignored, so each appears at most once and a re-added
        // one keeps its original position in the stack order.
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        // Removing an activity that is not in the list does nothing.
        activityList.remove(activity);
    }

    /**
     * 栈顶（最后创建且未销毁）的 Activity，栈为空时为 null
     */
    public synchronized Activity getTopActivity() {
        // With [A, B, C] added in that order, this returns C; after C is removed it returns B.
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /**
     * 当前处于 resumed 状态的 Activity，由 ActivityLifecycle 维护
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * 查找栈中最上层的指定类型 Activity，没有时为 null
     */
    public synchronized Activity findActivity(Class<?> activityClass) {
        // Scans from the top down, so the most recently added instance wins, and the class must
        // match exactly: a subclass instance is not returned for its parent class.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (activity.getClass().equals(activityClass)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭栈中所有 Activity
     */
    public void killAll() {
        killAll(new Class<?>[0]);
    }

    /**
     * 关闭栈中除指定类型以外的所有 Activity
     */
    public void killAll(Class<?>... excludeClasses) {
        // Exclusion compares exact classes, so excluding a base class does not spare its
        // subclasses.
        List<Class<?>> excludes = Arrays.asList(excludeClasses);
        List<Activity> toFinish = new ArrayList<>();
        // Collects and removes under the lock, so the list never holds an activity that is about
        // to be finished.
        synchronized (this) {
            for (Activity activity : activityList) {
                if (!excludes.contains(activity.getClass())) {
                    toFinish.add(activity);
                }
            }
            activityList.removeAll(toFinish);
        }
        // finish() runs after the lock is released and after the activities have left the list, so
        // a later removeActivity for them finds nothing to remove.
        for (Activity activity : toFinish) {
            activity.finish();
        }
    }

    /**
     * 退出应用：关闭所有 Activity 并结束进程
     */
    public void exitApp() {
        killAll();
        // finish() only queues the close, and the process is killed right after, so activity
        // teardown callbacks may not run.
        Process.killProcess(Process.myPid());
    }

    public void startActivity(Class<?> activityClass) {
        // The intent's context comes from getStartContext(), which returns the top activity even
        // if it is finishing; the context here only names the package for the component.
        startActivity(new Intent(getStartContext(), activityClass));
    }

    /**
     * Starts from the top activity; with none, from the application context in a new task.
     */
    public void startActivity(Intent intent) {
        Activity top = getTopActivity();
        // A finishing top activity is not used, and the start falls back to the application
        // context.
        if (top != null && !top.isFinishing()) {
            top.startActivity(intent);
        } else {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK on
            // Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.getApplicationContext().startActivity(intent);
        }
    }

    private Context getStartContext() {
        Activity top = getTopActivity();
        return top != null ? top : AppConfig.getApplicationContext();
    }

    public void registerAppStatusListener(AppStatusListener listener) {
        // Null and repeated listeners are ignored, so each is notified once.
        if (listener != null && !appStatusListenerList.contains(listener)) {
            appStatusListenerList.add(listener);
        }
    }

    public void unRegisterAppStatusListener(AppStatusListener listener) {
        appStatusListenerList.remove(listener);
    }

    public List<AppStatusListener> getAppStatusListenerList() {
        // Returns the live list, not a copy, so changes made by the caller change the
        // registrations.
        return appStatusListenerList;
    }

    /**
     * 应用前后台切换监听
     */
    public interface AppStatusListener {
        void onRunInForeground(Activity activity);

        void onRunInBackground(Activity activity);
    }
}
