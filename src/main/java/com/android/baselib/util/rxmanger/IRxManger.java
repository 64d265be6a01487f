/*
 * Contract for grouping RxJava Disposables under a tag, so a caller can dispose one tag, several
 * tags or all of them, and read the tag-to-group map.
 */
package com.android.baselib.util.rxmanger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * RxJava生命周期基类
 */
public interface IRxManger<T> {
    void add(T tag, Disposable disposable);

    void remove(T tag);

    void cancel(T tag);

    void cancel(T... tags);

    void cancelAll();

    HashMap<Object, CompositeDisposable> getRequestContainer();
}
