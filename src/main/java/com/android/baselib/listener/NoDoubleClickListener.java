/*
 * Sorts clicks into single clicks and rapid follow-ups by timing each click against the previous
 * one on the monotonic elapsedRealtime clock.
 */
package com.android.baselib.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防快速点击：距上次点击超过间隔的点击是单击；间隔内的连续点击是连击，次数从 2 开始递增
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private final long timeInterval;
    private long lastClickTime;
    private int clickCount;

    public NoDoubleClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // With a 500 ms interval, clicks at 0, 300 and 700 ms give one single click, then
        // onFastClick with 2 and 3, because each gap is measured from the previous click.
        if (clickCount > 0 && now - lastClickTime < timeInterval) {
            clickCount++;
            onFastClick(v, clickCount);
        } else {
            clickCount = 1;
            onSingleClick(v);
        }
        lastClickTime = now;
    }

    protected abstract void onSingleClick(View view);

    /**
     * @param doubleCount 连击次数，双击为 2
     */
    protected abstract void onFastClick(View view, int doubleCount);
}
