/*
 * Builds a transformer that subscribes and disposes on the IO scheduler and delivers results on
 * the Android main thread.
 */
package com.android.baselib.http.transformer;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 IO 线程执行，结果回到主线程
 */
public class Transformer {

    private Transformer() {
    }

    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        // unsubscribeOn(io) keeps disposal, such as cancelling the call, off the main thread.
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
