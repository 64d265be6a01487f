/*
 * Per-fragment counterpart of the activity delegate: one method per Fragment lifecycle step, from
 * attach to detach, with the helper kept under the FRAGMENT_DELEGATE cache key.
 */
package com.android.baselib.delegate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * @Description Fragment界面委托管理接口（定义生命周期）
 */
public interface IFragmentDeletage {
    //Fragment缓存ceche Key
    String FRAGMENT_DELEGATE = "FRAGMENT_DELEGATE";

    void onAttach(Context context);

    void onActivityCreate(Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    void onCreateView(View view, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroyView();

    void onDestroy();

    void onDetach();

    /**
     * Lets callers ask whether the fragment behind this delegate is currently added.
     */
    boolean isAdded();
}
