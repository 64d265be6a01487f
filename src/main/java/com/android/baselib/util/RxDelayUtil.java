/*
 * Each start call schedules its own RxJava timer and runs the listener once on the main thread
 * after the given number of seconds, independently of other calls.
 */
package com.android.baselib.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 延时执行：每次 start 各自计时，到时在主线程回调
 */
public class RxDelayUtil {

    /**
     * @param delaySeconds 延时（秒）
     */
    public void start(long delaySeconds, final DelayListener listener) {
        Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> listener.onFinish());
    }

    public interface DelayListener {
        void onFinish();
    }
}
