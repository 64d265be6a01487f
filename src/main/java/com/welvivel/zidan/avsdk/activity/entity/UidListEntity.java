package com.welvivel.zidan.avsdk.activity.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply that carries a list of user ids as one comma-separated string ({@code uids}, e.g. "1,2,3"); the room
 * management and short-video calls answer in this shape too.
 */
public class UidListEntity extends BaseBean {
    private String uids;

    public String getUids() {
        return uids;
    }
}
