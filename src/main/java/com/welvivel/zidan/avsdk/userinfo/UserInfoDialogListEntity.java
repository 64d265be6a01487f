package com.welvivel.zidan.avsdk.userinfo;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

/**
 * Reply of atten and fans: a page of users.
 */
public class UserInfoDialogListEntity extends BaseBean {
    public ArrayList<UserInfoDialogEntity> list;

    public ArrayList<UserInfoDialogEntity> getList() {
        return list;
    }
}
