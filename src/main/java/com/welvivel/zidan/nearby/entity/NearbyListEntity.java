/*
 * Serializable bean that wraps an ArrayList of nearby entries behind a getter and setter; the list
 * stays null until set.
 */
package com.welvivel.zidan.nearby.entity;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class NearbyListEntity extends BaseBean implements Serializable {

    private ArrayList<NearbyEntity> list;

    public ArrayList<NearbyEntity> getList() {
        return list;
    }

    public void setList(ArrayList<NearbyEntity> list) {
        this.list = list;
    }
}
