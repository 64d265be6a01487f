/*
 * Single-method callback that receives one argument of type T.
 */
package com.android.baselib.util.callback;

/**
 * 全局回调
 */
public interface IGlobalCallback<T> {
    void executeCallback(T args);
}
