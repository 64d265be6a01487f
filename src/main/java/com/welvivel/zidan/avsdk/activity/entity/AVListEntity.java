package com.welvivel.zidan.avsdk.activity.entity;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.home.entity.AdvEntity;
import com.welvivel.zidan.v2.bean.HomeCenterBannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the live lists: the entries, the top banner ({@code adv}), the centre banner ({@code banner}) and the
 * server's gift catalogue version.
 */
public class AVListEntity extends BaseBean {
    public ArrayList<AVEntity> list;
    public ArrayList<AdvEntity> adv;
    public List<HomeCenterBannerItem> banner;
    public int gift_version;

    public ArrayList<AVEntity> getList() {
        return list;
    }

    public ArrayList<AdvEntity> getAdv() {
        return adv;
    }

    public void setAdv(ArrayList<AdvEntity> adv) {
        this.adv = adv;
    }
}
