/*
 * Gathers app-wide constants in one class: SDK identifiers for messaging, social login, analytics,
 * streaming and crash reporting, lookup key names, server page URLs and a few mutable static
 * settings. The URL fields join AppConfig.getAppHost() with a path once, when the class is first
 * initialized. After that they keep the host returned at that moment.
 */
package com.welvivel.zidan.config;

import com.android.baselib.config.AppConfig;

public class Constant {
    public static final String RongCloudAppKey = "YOUR_RONGCLOUD_APP_KEY";

    /**
     * Key name strings. Only the string value matters to callers, so renaming a constant is
     * harmless but changing its value breaks lookups of data saved under the old key.
     */
    public static final String KEY_CURRENT_USERINFO = "curr_userinfo_key";
    public static final String KEY_AV_USERINFO = "av_userinfo_key";

    public static final String WEI_XIN_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEI_XIN_SCRET = "YOUR_WEIXIN_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_SCRET = "YOUR_QQ_APP_SECRET";

    public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
    public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
    public static final String SINA_APP_CALLBACKURL = "https://api.weibo.com/oauth2/default.html";

    public static final String UMENG_APPID = "YOUR_UMENG_APP_ID";

    public static final String APPID = "YOUR_APP_ID";
    public static final String ACCESSKEY = "YOUR_ACCESS_KEY";
    public static final String SECRETKEY = "YOUR_ACCESS_KEY";

    public static final String SP_ZEGO_APPID = "sp_zego_appid";
    public static final String SP_ZEGO_SIGN = "sp_zego_sign";
    public static final String ZegoAppSign = "YOUR_ZEGO_APP_SIGN";
    /**
     * A boxed Long set to 0L, so unboxing it here cannot throw.
     */
    public static final Long ZegoAppId = 0L;

    //======================面部识别============================
    public static final String FACEUNITY_KEY = "faceunity_key";

    public static final String REG_FINISH_FIRST = "reg_finish_first";

    public static final String VIDEO_CURRENT_PAGE = "video_current_page";

    public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";

    //=====================服务器接口======================
    public static final String PrivacyProtocol = AppConfig.getAppHost() + "other/privacy";
    /**
     * Each URL is plain string concatenation, so the host and path are joined exactly as written,
     * with no separator added or removed.
     */
    public static final String RegisterProtocol = AppConfig.getAppHost() + "other/eula";
    public static final String ChargeUrl = AppConfig.getAppHost() + "wcq";
    public static final String ChargeGiftUrl = AppConfig.getAppHost() + "task/pay";
    public static final String LiveHintProtocol = AppConfig.getAppHost() + "other/treaty";
    public static final String RankRule = AppConfig.getAppHost() + "/tops/rule";
    public static final String RankRule_BroadcasterHour = AppConfig.getAppHost() + "/tops/rulehour";
    public static final String RankRule_AudienceWeek = AppConfig.getAppHost() + "/tops/ruleweekplayer";
    public static final String RankRule_BroadcasterWeek = AppConfig.getAppHost() + "/tops/ruleweekanchor";
    public static final String RankRule_PK = AppConfig.getAppHost() + "/tops/rulepk";
    public static final String DeleteAccount = AppConfig.getAppHost() + "account/delete";

    //=================doraemonkit===================
    public static final String DoraemonKit_ProductIdID = "YOUR_DORAEMONKIT_PRODUCT_ID";

    public static final String IS_ZEGO_RELEASE_ENV = "is_zego_release_env";

    /**
     * Not final, so any code can change this flag at runtime. All readers share the one static
     * value.
     */
    public static boolean	isZegoDirectcdn = false;

    /**
     * Mutable double with a default of 0.45.
     */
    public static double PKShowHeightScale = 0.45;

    /**
     * Mutable static id that starts at 0 until other code assigns it.
     */
    public static long vdoid = 0;

    /**
     * Key names for a locally stored gift version, the server's gift version and a gift date.
     */
    public static final String LOCAL_GIFT_VERSION = "local_gift_version";
    public static final String CURRENT_SERVICE_GIFT_VERSION = "current_service_gift_version";
    public static final String LOCAL_GIFT_DATE = "local_gift_date";
    public static final String SP_REPORT_INVITE_PARAMS = "SP_REPORT_INVITE_PARAMS";
}
