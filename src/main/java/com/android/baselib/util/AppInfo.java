/*
 * Static reads of the Android release string, this app's package name and its version code, all
 * taken through the AppConfig application context.
 */
package com.android.baselib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.baselib.config.AppConfig;

/**
 * 应用与系统版本信息
 */
public class AppInfo {

    private AppInfo() {
    }

    /**
     * 系统版本，如 "10"
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackName() {
        return AppConfig.getApplicationContext().getPackageName();
    }

    /**
     * 应用版本号，取不到时为 -1
     */
    public static int getVersionCode() {
        Context context = AppConfig.getApplicationContext();
        try {
            // Looking up the app's own package normally succeeds, and NameNotFoundException is
            // mapped to -1.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
