// Stands in for RongCloud's io.rong.imkit.userinfo.RongUserInfoManager (IM kit, not served): the kit's user
// info cache, filled by refreshUserInfoCache, by the info that received messages carry, and by the app's
// provider.
package io.rong.imkit.userinfo;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static volatile RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new ConcurrentHashMap<>();
    private volatile UserDataProvider.UserInfoProvider provider;
    private volatile boolean cacheProvided;

    private RongUserInfoManager() {
    }

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    /** An empty cache and no provider; IMCenter.init calls it. */
    public static void init() {
        instance = new RongUserInfoManager();
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        this.cacheProvided = isCacheUserInfo;
    }

    /** The cached user, else the provider's answer (cached if the provider was set so), else null. */
    public UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        UserInfo info = cache.get(userId);
        UserDataProvider.UserInfoProvider provider = this.provider;
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheProvided) {
                cache.put(userId, info);
            }
        }
        return info;
    }

    /** Caches the user and lets the kit's fragments redraw with it. */
    public void refreshUserInfoCache(UserInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUserId())) {
            return;
        }
        cache.put(info.getUserId(), info);
        IMCenter.getInstance().refreshViews();
    }
}
