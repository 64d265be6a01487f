/*
 * Detects four vendor Android skins. Each check uses a system property or build string the skin
 * sets, or else a case-insensitive substring match on the manufacturer name.
 */
package com.android.baselib.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 判断手机厂商定制系统
 */
public class RomUtil {

    private RomUtil() {
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")) || manufacturerIs("xiaomi");
    }

    public static boolean isFlyme() {
        // This skin is recognized from the Build.DISPLAY text instead of a system property.
        return (Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme")) || manufacturerIs("meizu");
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom")) || manufacturerIs("oppo");
    }

    public static boolean isVivo() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version")) || manufacturerIs("vivo");
    }

    private static boolean manufacturerIs(String name) {
        // Locale.ROOT keeps lower-casing stable under locales such as Turkish, where "I" would
        // otherwise lower to a dotless i.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(name);
    }

    /**
     * Reads android.os.SystemProperties, which apps can only reach by reflection; empty when it can't be read.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
