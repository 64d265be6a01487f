package com.talvalia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * One id for this installation on this device, sent as udid/uuid: the Android id, or where the
 * system has none a random UUID. It is kept in preferences, so it does not change later.
 */
public class DeviceUniqueMarkUtil {

    static final String FILE_NAME = "device_mark";
    static final String KEY_DEVICE_ID = "device_id";

    private static String deviceId;

    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            preferences.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        return id;
    }
}
