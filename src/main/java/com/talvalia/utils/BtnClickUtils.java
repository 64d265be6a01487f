package com.talvalia.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps. Each check answers true while the last accepted tap of its kind
 * is less than its interval ago; only an accepted tap restarts the interval.
 */
public class BtnClickUtils {

    static final long DOUBLE_CLICK_MILLIS = 500;
    static final long CLEAN_MILLIS = 1000;

    private static final int CLICK = 0;
    private static final int CLEAN = 1;
    private static final long[] LAST_ACCEPTED = {-1, -1};

    public static boolean isFastDoubleClick() {
        return tooSoon(CLICK, DOUBLE_CLICK_MILLIS);
    }

    /** The danmu switch: toggles closer than CLEAN_MILLIS are refused. */
    public static boolean isFastClean() {
        return tooSoon(CLEAN, CLEAN_MILLIS);
    }

    private static synchronized boolean tooSoon(int kind, long interval) {
        long now = SystemClock.elapsedRealtime();
        if (LAST_ACCEPTED[kind] >= 0 && now - LAST_ACCEPTED[kind] < interval) {
            return true;
        }
        LAST_ACCEPTED[kind] = now;
        return false;
    }
}
