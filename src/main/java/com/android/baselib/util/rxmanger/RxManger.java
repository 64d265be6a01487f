/*
 * Keeps one shared map from tag to CompositeDisposable. add files each Disposable under its tag,
 * cancel disposes a tag's group and drops it, and remove only drops it. getRequestContainer
 * returns the live map itself, so changes made through it show up here too.
 */
package com.android.baselib.util.rxmanger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * RxJava生命周期管理
 */
public class RxManger implements IRxManger<Object> {
    private final HashMap<Object, CompositeDisposable> mMaps = new HashMap<>();
    private static RxManger rxManger;


    private RxManger() {

    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static RxManger getInstance() {
        if (rxManger == null) {
            synchronized (RxManger.class) {
                if (rxManger == null) {
                    rxManger = new RxManger();
                }
            }
        }
        return rxManger;
    }

    /**
     * 添加
     **/
    @Override
    public void add(Object tag, Disposable disposable) {
        // A null tag is ignored, so that Disposable is neither stored nor disposed here.
        if (tag == null)
            return;
        CompositeDisposable disposables = mMaps.get(tag);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            disposables.add(disposable);
            mMaps.put(tag, disposables);
        } else {
            disposables.add(disposable);
        }
    }

    /**
     * 删除
     **/
    @Override
    public void remove(Object tag) {
        if (tag == null || mMaps.isEmpty()) {
            return;
        }
        // The group leaves the map without being disposed, so its subscriptions keep running and
        // can no longer be cancelled through this class.
        mMaps.remove(tag);
    }

    /**
     * 取消
     **/
    @Override
    public void cancel(Object tag) {
        if (tag == null || mMaps.isEmpty()) {
            return;
        }
        if (mMaps.get(tag) == null) {
            return;
        }
        // Disposing the composite disposes every Disposable added under this tag so far; once the
        // entry is dropped, a later add with the same tag starts a fresh group.
        mMaps.get(tag).dispose();
        mMaps.remove(tag);
    }

    /**
     * 取消多个
     **/
    @Override
    public void cancel(Object... tags) {
        if (tags == null) {
            return;
        }
        for (Object tag : tags) {
            cancel(tag);
        }
    }

    /**
     * 取消所有
     **/
    @Override
    public void cancelAll() {
        if (mMaps == null) {
            return;
        }
        Iterator<Map.Entry<Object, CompositeDisposable>> it = mMaps.entrySet().iterator();
        while (it.hasNext()) {
            CompositeDisposable value = it.next().getValue();
            // Only live groups are disposed and unlinked; a null or already disposed value stays
            // in the map.
            if (value != null && !value.isDisposed()) {
                value.dispose();
                it.remove();
            }
        }
    }

    @Override
    public HashMap<Object, CompositeDisposable> getRequestContainer() {
        return mMaps;
    }

}
