package com.welvivel.zidan.entity;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.activity.ActEntity;

import java.util.ArrayList;

/**
 * Reply of live/acts: the room's activities, in the shape live/begin sends them ({@code acts}).
 */
public class RoomActBean extends BaseBean {
    public ArrayList<ActEntity> acts;
}
