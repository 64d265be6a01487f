package com.welvivel.zidan.avsdk.activity.entity;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

/**
 * Reply of live/userlist in its member form: the room's audience.
 */
public class MemberListEntity extends BaseBean {
    /** Members in the room; list holds the first page of them. */
    public int total;
    public ArrayList<MemberEntity> list;
}
