package com.talvalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.baselib.config.AppConfig;

/**
 * The app's own settings (notices, PK, location, danmu) and the saved user JSON, in one
 * preferences file of the application context.
 */
public class SharedPreferenceTool {

    static final String FILE_NAME = "talvalia_settings";

    /** New message notices on (default true). */
    public static final String NEW_MSG_NOTICE_KEY = "new_msg_notice";
    /** Do not disturb: receive no messages (default false). */
    public static final String NO_MSG_RECIEVED_KEY = "no_msg_recieved";
    /** The PK switch of the settings page (default true). */
    public static final String NO_PK_KEY = "no_pk";
    /** Login sends the real city and province (default true). */
    public static final String NO_LOCATION_KEY = "no_location";

    private static volatile SharedPreferenceTool instance;

    private final SharedPreferences preferences;

    private SharedPreferenceTool(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceTool getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceTool.class) {
                if (instance == null) {
                    instance = new SharedPreferenceTool(AppConfig.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
