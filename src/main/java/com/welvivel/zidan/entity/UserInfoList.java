package com.welvivel.zidan.entity;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

/**
 * Reply of home/userinfo: the asked user as the one entry of {@code userinfo}.
 */
public class UserInfoList extends BaseBean {
    private ArrayList<LoginUserEntity> userinfo;

    public ArrayList<LoginUserEntity> getUserinfo() {
        return userinfo;
    }
}
