// Stand-in for the Faceunity beauty SDK (com.faceunity.nama): a face-beauty renderer behind a licence.
// Only the maker's native library can verify a licence and it is not here, so no key sets it up.
package com.faceunity.nama.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
