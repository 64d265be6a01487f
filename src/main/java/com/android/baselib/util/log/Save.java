package com.android.baselib.util.log;

public interface Save {
    /**
     * LEVEL receives an android.util.Log priority. LogUtil passes Log.DEBUG, Log.INFO and so on.
     */
    void save(String tag, int LEVEL, String message);

    void clear();

    String read();
}
