/*
 * Static accessors that read the global values held by Configurator's singleton, such as the
 * application context and the handler. getAppHost chooses the test or release host from the
 * environment string saved in preferences.
 */
package com.android.baselib.config;

import android.content.Context;
import android.os.Handler;

import com.android.baselib.util.SPUtils;

/**
 * @Description 读取 Configurator 中的全局配置
 */
public final class AppConfig {

    /**
     * Saved by SwitchHost: "test" selects TEST_HOST, anything else RELEASE_HOST.
     */
    public static final String SP_ENVIRONMENT = "environment";
    public static final String ENVIRONMENT_TEST = "test";

    private AppConfig() {
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    /**
     * T is inferred from the caller's assignment, and no type check happens in this method.
     */
    public static <T> T getConfig(Object key) {
        return getConfigurator().getConfig(key);
    }

    public static Context getApplicationContext() {
        return getConfig(ConfigKeys.APPLICATION_CONTEXT);
    }

    public static Handler getHandle() {
        return getConfig(ConfigKeys.HANDLER);
    }

    /**
     * 接口域名：按保存的环境取正式线或测试线
     */
    public static String getAppHost() {
        // A missing value reads as "", and only the exact, case-sensitive string "test" picks the
        // test host; any other value picks the release host.
        if (ENVIRONMENT_TEST.equals(SPUtils.get(SP_ENVIRONMENT, ""))) {
            return getConfig(ConfigKeys.TEST_HOST);
        }
        return getConfig(ConfigKeys.RELEASE_HOST);
    }
}
