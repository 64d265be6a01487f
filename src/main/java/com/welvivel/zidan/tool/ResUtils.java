/*
 * Every method resolves through AppConfig.getApplicationContext, so strings, colors and drawables
 * come from the application's resources and theme, not from any activity's. Call these only once
 * that context is available.
 */
package com.welvivel.zidan.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.android.baselib.config.AppConfig;

/**
 * Resources of the application context, for code that has no Context at hand.
 */
public class ResUtils {

    public static Context getContext() {
        return AppConfig.getApplicationContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        // formatArgs fill the string's format specifiers, so "%1$d items" with 3 gives "3 items".
        return getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        // ContextCompat resolves colors through the context's theme where the platform supports
        // it.
        return ContextCompat.getColor(getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }
}
