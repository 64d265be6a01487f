/*
 * Adapts RxJava Observer callbacks to the ISubscriber hooks for HTTP requests. On subscribe it
 * checks connectivity with the Application stored in AppConfig. When offline it disposes the
 * subscription and reports a ConnectException through onError. Otherwise it registers the
 * Disposable with RxManger under a tag and calls doOnSubscriber. Every error reaches doOnError as
 * an ApiException, and a null response goes to doOnError followed by doOnComplete instead of
 * doOnNext.
 */
package com.android.baselib.http.subscriber;

import android.app.Application;

import com.android.baselib.config.AppConfig;
import com.android.baselib.config.ConfigKeys;
import com.android.baselib.http.exception.ApiException;
import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.rxmanger.RxManger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;

/**
 * 封装网络监听器和网络状态监听
 */

public abstract class BaseSubscriber<T> implements Observer<T> ,ISubscriber<T>{

    private String TAG = "HTTPLOG";

    private final String HTTPTAG = "httptag=";

    @Override
    public void onSubscribe(Disposable d) {
        LogUtil.i(TAG, "--> Http is onStart");
        Application application = (Application) AppConfig.getConfig(ConfigKeys.APPLICATION_CONTEXT);
        boolean connected = NetworkUtils.isConnected(application);
        if(!connected) {
            LogUtil.e(TAG, "--> Network disconnected");
            d.dispose();
            // doOnSubscriber is skipped on this path, so the subclass only sees doOnError.
            onError(new ConnectException("请检查网络后重试"));
        } else {
            RxManger.getInstance().add(getHttpTag(), d);
            doOnSubscriber(d);
        }
    }

    @Override
    public void onNext(T response) {
       if(response == null) {
           doOnError(ApiException.handleException(new NullPointerException("响应数据为空！")));
           doOnComplete();
       } else {
           doOnNext(response);
       }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        doOnError(ApiException.handleException(e));
    }

    @Override
    public void onComplete() {
        LogUtil.i(TAG, "--> Http is onComplete");
        doOnComplete();
    }

    /**
     * 获取请求tag
     */
    private String getHttpTag() {
        String tag = null;
        // Example: setTag returning "login" gives "httptag=login"; a null setTag gives a null key.
        if(setTag() != null) {
            tag = HTTPTAG + setTag();
        } else {
            tag = null;
        }
        return tag;
    }

    /**
     * 设置请求的tag
     */
    protected String setTag() {
        return null;
    }


}
