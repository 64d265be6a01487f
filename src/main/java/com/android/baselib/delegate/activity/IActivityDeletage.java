/*
 * Callbacks an IBaseActivity's helper receives, one per Activity lifecycle step, forwarded by
 * ActivityLifecycle after looking it up by ACTIVITY_DELEGATE.
 */
package com.android.baselib.delegate.activity;

import android.os.Bundle;

/**
 * @Description Activity界面委托管理接口（定义生命周期）
 */
public interface IActivityDeletage {

    //Activity缓存ceche Key
    String ACTIVITY_DELEGATE = "ACTIVITY_DELEGATE";

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();
}
