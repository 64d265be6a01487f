/*
 * Implements Print by routing each level method through one private print, which drops a message
 * when logging is off or its level is below the minimum, then writes it with Log.println. json
 * pretty-prints object or array text with a four-space indent and sends it through d, so it obeys
 * the same switches at DEBUG level.
 */
package com.android.baselib.util.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志打印：可整体关闭，也可只打印不低于指定级别（android.util.Log 的级别常量）的日志
 */
public class LogPrint implements Print {

    private static final String DEFAULT_TAG = "LogUtil";
    private static final int JSON_INDENT = 4;

    private boolean logEnable = true;
    /**
     * VERBOSE is the lowest standard level, so by default everything prints; after
     * setLogPriority(Log.WARN), WARN and ERROR pass while DEBUG and INFO are dropped.
     */
    private int logPriority = Log.VERBOSE;

    public String getDefauleTag() {
        return DEFAULT_TAG;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    /**
     * 该级别的日志此时是否会打印
     */
    public boolean isLogEnable(int priority) {
        return logEnable && priority >= logPriority;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setLogPriority(int logPriority) {
        this.logPriority = logPriority;
    }

    private void print(int priority, String tag, String message) {
        if (isLogEnable(priority)) {
            // A null tag falls back to DEFAULT_TAG, and String.valueOf turns a null message into
            // the text "null".
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
        }
    }

    @Override
    public void d(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    @Override
    public void e(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    @Override
    public void v(String tag, String message) {
        print(Log.VERBOSE, tag, message);
    }

    @Override
    public void w(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    @Override
    public void i(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    /**
     * Prints the JSON indented at DEBUG level, after the ndc line when one is given; text that is not JSON is
     * printed as it is.
     */
    @Override
    public void json(String tag, String message, String ndc) {
        // Trimming lets text with leading whitespace still be recognised as JSON; a null message
        // becomes an empty string.
        String text = message == null ? "" : message.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(JSON_INDENT);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // not JSON: printed unformatted
        }
        // With no ndc, or an empty one, only the text is printed; otherwise the ndc takes the
        // first line.
        d(tag, ndc == null || ndc.isEmpty() ? text : ndc + "\n" + text);
    }
}
