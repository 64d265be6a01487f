package com.welvivel.zidan;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.welvivel.zidan";
    public static final String BUILD_TYPE = "release";
    public static final String PF = "android";
    public static final int VERSION_CODE = 20230321;
    public static final String VERSION_NAME = "5.5.1";
    public static final boolean LOG_DEBUG = false;
}
