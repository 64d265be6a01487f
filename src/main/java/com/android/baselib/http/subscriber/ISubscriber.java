/*
 * Declares the four hooks BaseSubscriber calls on request start, success, error and completion.
 */
package com.android.baselib.http.subscriber;

import com.android.baselib.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

public interface ISubscriber<T> {
    //请求开始
    void doOnSubscriber(Disposable d);

    //请求成功
    void doOnNext(T response);

    //请求错误
    void doOnError(ApiException e);

    //请求完成
    void doOnComplete();
}
