/*
 * Logging wrapper: each level method writes to Android Log under one shared tag, only while the
 * mutable DEBUG flag is true.
 */
package com.talvalia.utils;

import android.util.Log;

public class Trace {

    public static boolean DEBUG = true;
    public static final String TAG = "jack";

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }


    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (DEBUG) Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (DEBUG) Log.e(TAG, msg);
    }
}
