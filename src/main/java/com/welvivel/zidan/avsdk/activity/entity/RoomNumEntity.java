package com.welvivel.zidan.avsdk.activity.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of room/ping, live/barrage and other/filtermsg; the live room reads room/ping's figures.
 */
public class RoomNumEntity extends BaseBean {
    /** Members in the room now. */
    public int total;
    /** What the room's anchor has received during this live. */
    public long income;
    /** live/barrage: the sender's diamonds and grade after paying for it. */
    public long diamond;
    public int grade;
}
