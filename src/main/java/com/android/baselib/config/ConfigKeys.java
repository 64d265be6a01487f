/*
 * Keys naming the entries stored in the shared configuration map.
 */
package com.android.baselib.config;

/**
 * @Description 基础配置KEY
 */
public enum  ConfigKeys {
    APPLICATION_CONTEXT,
    HANDLER,
    CONFIG_READY,
    INTERCEPTOR,
    ACTIVITY,
    RELEASE_HOST,
    TEST_HOST,
    IMAGES_HOST,
    DOMAIN,
    OPEN_CHATGIF
}
