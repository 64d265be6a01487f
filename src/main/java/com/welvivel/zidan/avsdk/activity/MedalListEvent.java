/*
 * Data bean on top of BaseBean that holds two string lists of medals, anchor_medal and
 * wanjia_medal. The getters and setters return and store the list references directly.
 */
package com.welvivel.zidan.avsdk.activity;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

public class MedalListEvent extends BaseBean {
    public ArrayList<String> getAnchor_medal() {
        return anchor_medal;
    }

    public void setAnchor_medal(ArrayList<String> anchor_medal) {
        this.anchor_medal = anchor_medal;
    }

    public ArrayList<String> getWanjia_medal() {
        return wanjia_medal;
    }

    public void setWanjia_medal(ArrayList<String> wanjia_medal) {
        this.wanjia_medal = wanjia_medal;
    }

    private ArrayList<String> anchor_medal;
    private ArrayList<String> wanjia_medal;
}
