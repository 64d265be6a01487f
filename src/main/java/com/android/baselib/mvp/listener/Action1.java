/*
 * Callback carrying either one success value of type T or a failure message.
 */
package com.android.baselib.mvp.listener;

/**
 * Model 层结果回调
 */
public interface Action1<T> {

    void onSuccess(T t);

    void onFail(String msg);
}
