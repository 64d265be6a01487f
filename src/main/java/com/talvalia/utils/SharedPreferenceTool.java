package com.talvalia.utils;

import com.android.baselib.util.SPUtils;

/**
 * The app's own settings (notices, PK, location, danmu) and the saved user JSON, kept by the base
 * library's SPUtils in its preferences file.
 */
public class SharedPreferenceTool {

    /** New message notices on (default true). */
    public static final String NEW_MSG_NOTICE_KEY = "new_msg_notice";
    /** Do not disturb: receive no messages (default false). */
    public static final String NO_MSG_RECIEVED_KEY = "no_msg_recieved";
    /** The PK switch of the settings page (default true). */
    public static final String NO_PK_KEY = "no_pk";
    /** Login sends the real city and province (default true). */
    public static final String NO_LOCATION_KEY = "no_location";

    private static final SharedPreferenceTool INSTANCE = new SharedPreferenceTool();

    private SharedPreferenceTool() {
    }

    public static SharedPreferenceTool getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return (Boolean) SPUtils.get(key, defValue);
    }

    public String getString(String key, String defValue) {
        return (String) SPUtils.get(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        SPUtils.put(key, value);
    }

    public void saveString(String key, String value) {
        SPUtils.put(key, value);
    }
}
