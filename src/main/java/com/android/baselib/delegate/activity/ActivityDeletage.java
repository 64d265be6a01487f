/*
 * Logs each activity lifecycle step under one fixed tag with a "--->" prefix, and does nothing
 * else.
 */
package com.android.baselib.delegate.activity;

import android.os.Bundle;

import com.android.baselib.util.log.LogUtil;

/**
 * IActivityDeletage 的默认实现：ActivityLifecycle 为每个 IBaseActivity 建一个，记录其生命周期
 */
public class ActivityDeletage implements IActivityDeletage {

    private static final String TAG = "ActivityDeletage";

    private void log(String step) {
        LogUtil.d(TAG, "--->" + step);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated from saved state, so it is
        // logged as "onCreate(restored)".
        log(savedInstanceState == null ? "onCreate" : "onCreate(restored)");
    }

    @Override
    public void onStart() {
        log("onStart");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onStop() {
        log("onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        log("onSaveInstanceState");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
    }
}
