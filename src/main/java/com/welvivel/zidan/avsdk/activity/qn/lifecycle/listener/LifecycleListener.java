/*
 * Callbacks for host lifecycle events, plus a failure carrying a result string.
 */
package com.welvivel.zidan.avsdk.activity.qn.lifecycle.listener;

public interface LifecycleListener {
    void onStart();
    void onStop();
    void onDestroy();
    void onPause();
    void onResume();
    void onFail(String result);
}
