// Stand-in for the Umeng share SDK (com.umeng.socialize): sign-in and share through platform apps that
// are not on this device, so every request ends in an error through its listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sign-in through a platform app. No platform app is installed here, so getPlatformInfo answers
 * onError on the main thread, as the SDK does when the app is missing; nothing starts before it.
 */
public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            shareConfig = config;
        }
    }

    /**
     * The SDK hands an authorizing platform activity's result on to the waiting request. No
     * platform activity is ever started here, so no request waits for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Throwable error = unavailable(platform);
        Log.i("UMShareAPI", (shareConfig.needAuthOnGetUserInfo ? "authorize and get profile on " : "get profile on ")
                + platform + " failed: " + error.getMessage());
        main.post(() -> listener.onError(platform, ACTION_GET_PROFILE, error));
    }

    /** Why a platform can't be used: its app key is missing, or (always) its app is not installed. */
    static Throwable unavailable(SHARE_MEDIA platform) {
        if (platform == null) {
            return new IllegalArgumentException("没有选择分享平台");
        }
        if (!PlatformConfig.isConfigured(platform)) {
            return new IllegalStateException(platform + "没有配置appkey");
        }
        return new IllegalStateException("没有安装" + platform + "客户端");
    }
}
