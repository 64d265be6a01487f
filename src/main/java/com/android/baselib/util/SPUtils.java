/*
 * Each call opens a named SharedPreferences file in private mode; the short put and get use
 * share_data and the AppConfig application context. Writes go through one editor and apply, so
 * they reach memory at once and disk in the background.
 */
package com.android.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.baselib.config.AppConfig;

/**
 * SharedPreferences 读写：值的类型由 put 的值或 get 的默认值决定（String、Integer、Boolean、Float、Long，
 * 其它类型按 toString 存为字符串）
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    public static void put(String key, Object value) {
        put(AppConfig.getApplicationContext(), FILE_NAME, key, value);
    }

    public static Object get(String key, Object defaultValue) {
        return get(AppConfig.getApplicationContext(), FILE_NAME, key, defaultValue);
    }

    public static void put(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, null included, is stored as its string form: null becomes the text
            // "null", and a Double 1.5 becomes "1.5", which can then be read back only as a
            // String.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * A null default reads a String.
     */
    public static Object get(Context context, String spName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default of a different type than the one stored makes SharedPreferences throw
        // ClassCastException, as with get("count", "0") after put("count", 5).
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        // remove always targets share_data, whatever file name the Context overload of put was
        // given.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
