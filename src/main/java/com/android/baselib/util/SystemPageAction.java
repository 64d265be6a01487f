/*
 * Builds intents for system screens and starts each through AppManger: this app's details page,
 * location settings and a browser. The package name comes from the AppConfig application context.
 */
package com.android.baselib.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.android.baselib.AppManger;
import com.android.baselib.config.AppConfig;

/**
 * 打开系统页面
 */
public class SystemPageAction {

    private SystemPageAction() {
    }

    /**
     * 打开本应用的系统详情设置页
     */
    public static void toAppDetailSettingPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's name points the details screen at this app.
        intent.setData(Uri.fromParts("package", AppConfig.getApplicationContext().getPackageName(), null));
        AppManger.getAppManger().startActivity(intent);
    }

    /**
     * 打开权限设置：应用的权限在其详情设置页中修改
     */
    public static void toSystemPermissionPage() {
        toAppDetailSettingPage();
    }

    /**
     * 打开系统定位服务设置页
     */
    public static void toOpenLocationServicePage() {
        AppManger.getAppManger().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * 用系统浏览器打开地址
     */
    public static void toSystemBrowserPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE limits matches to activities that accept links.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        AppManger.getAppManger().startActivity(intent);
    }
}
