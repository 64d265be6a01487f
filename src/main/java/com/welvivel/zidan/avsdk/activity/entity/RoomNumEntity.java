package com.welvivel.zidan.avsdk.activity.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of room/ping, live/barrage and other/filtermsg; nothing beyond stat and msg is read.
 */
public class RoomNumEntity extends BaseBean {
}
