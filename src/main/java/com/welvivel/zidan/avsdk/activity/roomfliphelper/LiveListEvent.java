/*
 * Holds one public, mutable list of AVEntity items with no checks.
 */
package com.welvivel.zidan.avsdk.activity.roomfliphelper;

import com.welvivel.zidan.avsdk.activity.entity.AVEntity;

import java.util.ArrayList;

public class LiveListEvent {   //直播间列表与传递数据的EVENT

    public ArrayList<AVEntity> liveList;

}
