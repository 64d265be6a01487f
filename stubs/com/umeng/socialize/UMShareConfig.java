// Stand-in for the Umeng share SDK (com.umeng.socialize): sign-in and share through platform apps that
// are not on this device, so every request ends in an error through its listener.
package com.umeng.socialize;

/** needAuthOnGetUserInfo: getPlatformInfo authorizes first, before it asks for the profile. */
public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
