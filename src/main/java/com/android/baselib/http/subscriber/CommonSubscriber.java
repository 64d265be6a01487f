/*
 * Reduces the ISubscriber hooks to two abstract callbacks. doOnNext forwards the response to
 * onSuccess, and doOnError passes only the ApiException message to onFails; the start and
 * completion hooks do nothing.
 */
package com.android.baselib.http.subscriber;

import com.android.baselib.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

/**
 * 返回的实体类具体数据
 */

public abstract class CommonSubscriber<T> extends BaseSubscriber<T> {

    //请求成功
    public abstract void onSuccess(T response);

    //请求错误
    public abstract void onFails(String message);

    @Override
    public void doOnSubscriber(Disposable d) {

    }

    @Override
    public void doOnNext(T response) {
        onSuccess(response);
    }

    @Override
    public void doOnError(ApiException e) {
        onFails(e.getMessage());
    }

    @Override
    public void doOnComplete() {

    }
}
