// Stands in for RongCloud's io.rong.imkit.userinfo.UserDataProvider (IM kit, not served): where the kit asks
// the app for users it has not cached.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

public class UserDataProvider {

    private UserDataProvider() {
    }

    public interface UserInfoProvider {
        /** The user, or null when the app answers later through RongUserInfoManager.refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }
}
