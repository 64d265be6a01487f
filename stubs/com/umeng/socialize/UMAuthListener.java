// Stand-in for the Umeng share SDK (com.umeng.socialize): sign-in and share through platform apps that
// are not on this device, so every request ends in an error through its listener.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** action tells which request answers: UMShareAPI.ACTION_GET_PROFILE for getPlatformInfo. */
public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
