package com.welvivel.zidan.avsdk.activity.qn.lifecycle.listener;

/**
 * A LifecycleListener that ignores every event; callers override only the ones they need.
 */
public class SimpleLifecycleListener implements LifecycleListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFail(String result) {
    }
}
