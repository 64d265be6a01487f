package com.welvivel.zidan.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of profile/save: the profile fields as the server stored them.
 */
public class ModifyUserInfo extends BaseBean {
    private String nickname;
    private String signature;
    private String city;
    private String birthday;

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getCity() {
        return city;
    }

    public String getBirthday() {
        return birthday;
    }
}
