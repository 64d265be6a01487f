package com.welvivel.zidan.avsdk.search;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;

import java.util.ArrayList;

/**
 * Reply of live/search: the users found, as live-list entries.
 */
public class UserInfoDialogListEntity extends BaseBean {
    public ArrayList<AVEntity> list;

    public ArrayList<AVEntity> getList() {
        return list;
    }
}
