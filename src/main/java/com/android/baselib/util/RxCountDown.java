/*
 * Counts down on an RxJava interval and delivers each value and the end to a callback on the main
 * thread. One instance can be restarted, because both cancel and a new start dispose the running
 * subscription.
 */
package com.android.baselib.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 倒计时：start 后立即回调一次总数，之后每个周期回调剩余时间，到 0 后回调 onFinish；回调都在主线程
 */
public class RxCountDown {

    private Disposable disposable;
    private boolean countingDown;

    public static RxCountDown newInstance() {
        return new RxCountDown();
    }

    /**
     * @param count  总时长（秒）
     * @param period 间隔（秒）
     */
    public void start(final int count, final int period, final RxCountDownCallback callback) {
        cancel();
        countingDown = true;
        // With count 10 and period 3, take(10 / 3 + 1) emits 4 ticks, mapped to 10, 7, 4 and 1; a
        // count that isn't a multiple of the period never reaches 0.
        disposable = Observable.interval(0, period, TimeUnit.SECONDS)
                .take(count / period + 1)
                .map(tick -> (long) count - tick * period)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onCount, throwable -> countingDown = false, () -> {
                    countingDown = false;
                    callback.onFinish();
                });
    }

    /**
     * 取消后不再回调，onFinish 也不会调用
     */
    public void cancel() {
        countingDown = false;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    public interface RxCountDownCallback {
        void onCount(long leftTime);

        void onFinish();
    }
}
