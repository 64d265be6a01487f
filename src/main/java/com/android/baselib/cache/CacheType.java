package com.android.baselib.cache;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 各类缓存的容量计算
 */
public enum CacheType {
    /**
     * Per-activity (and per-fragment) cache: about 0.0008 of the app's memory class in bytes, as an entry count,
     * capped at MAX_SIZE.
     */
    ACTIVITY_CACHE {
        @Override
        public int calculateCacheSize(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int targetMemoryCacheSize = (int) (activityManager.getMemoryClass() * MAX_SIZE_MULTIPLIER * 1024);
            return Math.max(MIN_SIZE, Math.min(targetMemoryCacheSize, MAX_SIZE));
        }
    };

    private static final int MAX_SIZE = 80;
    private static final int MIN_SIZE = 16;
    private static final float MAX_SIZE_MULTIPLIER = 0.0008f;

    /**
     * 返回该类缓存可容纳的条目数
     */
    public abstract int calculateCacheSize(Context context);
}
