package com.talvalia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * What the requests tell the server about the device and the app: system, model, carrier,
 * package, version and channel.
 */
public class MobileConfig {

    private static MobileConfig instance;

    private final Context context;
    private final String packageName;
    private final int pkgVerCode;
    private final String pkgVerName;

    public MobileConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        packageName = this.context.getPackageName();
        PackageInfo info = null;
        try {
            info = this.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        pkgVerCode = info == null ? 0 : info.versionCode;
        pkgVerName = info == null ? "" : info.versionName;
    }

    public static synchronized MobileConfig getMobileConfig(Context context) {
        if (instance == null) {
            instance = new MobileConfig(context);
        }
        return instance;
    }

    /** A meta-data value of the application in the manifest as text, or null if it is absent. */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getOS() {
        return "android";
    }

    public String getMobileOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getMobileModel() {
        return Build.MODEL;
    }

    /** The SIM's carrier name; "" without a SIM. */
    public String getSimOperatorName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getSimOperatorName();
        return name == null ? "" : name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPkgVerCode() {
        return pkgVerCode;
    }

    public String getPkgVerName() {
        return pkgVerName;
    }

    /** The market channel of this build (UMENG_CHANNEL), "" if the manifest names none. */
    public String getCurrMarketName() {
        String channel = getAppMetaData(context, "UMENG_CHANNEL");
        return channel == null ? "" : channel;
    }

    /** The device id (no IMEI is read): the same as DeviceUniqueMarkUtil.getDeviceId. */
    public String getIemi() {
        return DeviceUniqueMarkUtil.getDeviceId(context);
    }
}
