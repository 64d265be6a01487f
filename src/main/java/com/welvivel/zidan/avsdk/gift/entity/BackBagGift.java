package com.welvivel.zidan.avsdk.gift.entity;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.entity.RoomGift;

import java.util.ArrayList;

/**
 * Reply of gift/my: the gifts in the user's backpack.
 */
public class BackBagGift extends BaseBean {
    private ArrayList<RoomGift.GiftsBean> list;

    public ArrayList<RoomGift.GiftsBean> getList() {
        return list;
    }
}
