/*
 * Holds the account reply as public fields filled from the server's data, with getters for a few
 * of them. userinfo is the profile itself; the other fields are settings sent alongside it.
 */
package com.welvivel.zidan.entity;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.home.AppStoreEntity;

import java.util.ArrayList;

/**
 * The account reply of index/sync, index/login, index/oauth, reg/sign and home: the launch settings beside
 * {@code userinfo}, the signed-in (or viewed) user.
 */
public class UserInfo extends BaseBean {
    public int is_show_guizu_gif;
    public String agortc_key;
    public String authhead;
    public int filter_version;
    public String filterurl;
    public int imtokengrade;
    public int imtokensendprice;
    public int gift_version;
    public int show_shortvideo_pay;
    public String uplive_url;
    public AppStoreEntity appstore;
    public ArrayList<AppStoreEntity> appstore_list;
    public UpdateApkEntity upnew;
    public String token;
    public String userSig;
    public StartPageEntity startpage;
    /**
     * The user this reply describes, kept as the same type the signed-in user is stored as.
     */
    public LoginUserEntity userinfo;

    public int getIs_show_guizu_gif() {
        return is_show_guizu_gif;
    }

    public String getAgortc_key() {
        return agortc_key;
    }

    public String getAuthhead() {
        return authhead;
    }

    public String getUplive_url() {
        return uplive_url;
    }

    public String getToken() {
        return token;
    }

    public String getUserSig() {
        return userSig;
    }

    public LoginUserEntity getUserinfo() {
        return userinfo;
    }
}
