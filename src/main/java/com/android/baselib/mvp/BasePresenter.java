package com.android.baselib.mvp;

import com.android.baselib.util.rxmanger.RxManger;

import java.lang.ref.WeakReference;

/**
 * Presenter 基类：弱引用持有视图，解绑时取消以 getHttpTag() 标记的请求
 */
public class BasePresenter<V> {

    /**
     * The same prefix BaseSubscriber puts before a subscriber's tag in RxManger.
     */
    private static final String HTTP_TAG_PREFIX = "httptag=";

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Cancels the requests tagged with getHttpTag(), so their results don't reach a gone view, then drops the
     * view (the tag is read first: a presenter may build it from its view).
     */
    public void detachView() {
        String tag = getHttpTag();
        if (tag != null) {
            RxManger.getInstance().cancel(HTTP_TAG_PREFIX + tag);
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * 本 Presenter 发起请求时使用的 tag，null 表示不随视图解绑取消
     */
    public String getHttpTag() {
        return null;
    }
}
