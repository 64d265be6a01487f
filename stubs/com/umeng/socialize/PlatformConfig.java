// Stand-in for the Umeng share SDK (com.umeng.socialize): sign-in and share through platform apps that
// are not on this device, so every request ends in an error through its listener.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** The app keys and file providers of each platform family (WeChat, QQ, Weibo). */
public class PlatformConfig {
    private static final Map<String, String> APP_IDS = new HashMap<>();
    private static final Map<String, String> FILE_PROVIDERS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        APP_IDS.put("weixin", appId);
    }

    public static void setWXFileProvider(String authority) {
        FILE_PROVIDERS.put("weixin", authority);
    }

    public static void setQQZone(String appId, String appKey) {
        APP_IDS.put("qq", appId);
    }

    public static void setQQFileProvider(String authority) {
        FILE_PROVIDERS.put("qq", authority);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        APP_IDS.put("sina", appKey);
    }

    public static void setSinaFileProvider(String authority) {
        FILE_PROVIDERS.put("sina", authority);
    }

    /** Whether the family of the platform has an app key. */
    static boolean isConfigured(SHARE_MEDIA platform) {
        String appId = APP_IDS.get(family(platform));
        return appId != null && !appId.isEmpty();
    }

    private static String family(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "qq";
            case SINA:
                return "sina";
            default:
                return "weixin";
        }
    }
}
