package com.android.baselib.util.log;

/**
 * Output backend: one call per log level, plus json with an extra ndc string.
 */
public interface Print {

    void d(String tag, String message);

    void e(String tag, String message);

    void v(String tag, String message);

    void w(String tag, String message);

    void i(String tag, String message);

    void json(String tag, String message, String ndc);
}
