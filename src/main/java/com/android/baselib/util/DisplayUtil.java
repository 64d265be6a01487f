/*
 * Converts dp to pixels and reports screen size in pixels through the AppConfig application
 * context. Width and height come either from the resource display metrics or from the real metrics
 * of the default display.
 */
package com.android.baselib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.baselib.config.AppConfig;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(float dpValue) {
        float scale = AppConfig.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 可用区域宽度（不含系统装饰）
     */
    public static int getScreenWidth() {
        return AppConfig.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppConfig.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕实际宽度（含导航栏等系统装饰）
     */
    public static int getRealWith() {
        return getRealMetrics().widthPixels;
    }

    public static int getRealHeight() {
        return getRealMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics() {
        WindowManager windowManager = (WindowManager) AppConfig.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
