/*
 * Logs each fragment lifecycle callback under a tag built from the fragment's class, and answers
 * isAdded from the wrapped fragment. It holds a reference to that fragment for its own lifetime.
 */
package com.android.baselib.delegate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.baselib.util.log.LogUtil;

/**
 * IFragmentDeletage 的默认实现：FragmentLifecycle 为每个 IBaseFragment 建一个，记录其生命周期
 */
public class FragmentDeletage implements IFragmentDeletage {

    private final Fragment fragment;
    private final String tag;

    public FragmentDeletage(Fragment fragment) {
        this.fragment = fragment;
        // Instances of the same fragment class share a tag, and an anonymous class has an empty
        // simple name, which gives just "FragmentDeletage_".
        this.tag = "FragmentDeletage_" + fragment.getClass().getSimpleName();
    }

    private void log(String step) {
        LogUtil.d(tag, "--->" + step);
    }

    @Override
    public void onAttach(Context context) {
        log("onAttach");
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        log("onActivityCreate");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle marks a fragment recreated from saved state.
        log(savedInstanceState == null ? "onCreate" : "onCreate(restored)");
    }

    @Override
    public void onCreateView(View view, Bundle savedInstanceState) {
        log("onCreateView");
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
    public void onDestroyView() {
        log("onDestroyView");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
    }

    @Override
    public void onDetach() {
        log("onDetach");
    }

    @Override
    public boolean isAdded() {
        // Reads the fragment's state at call time, so the answer follows the fragment rather than
        // the callbacks logged here.
        return fragment.isAdded();
    }
}
