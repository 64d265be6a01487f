/*
 * Static access to the device manufacturer string from Build.MANUFACTURER.
 */
package com.android.baselib.util;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 设备厂商，如 Xiaomi
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
}
