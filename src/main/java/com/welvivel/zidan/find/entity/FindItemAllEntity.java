/*
 * Bean extending BaseBean that holds one list of FindItemEntity values, exposed through a plain
 * getter and setter.
 */
package com.welvivel.zidan.find.entity;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

public class FindItemAllEntity extends BaseBean {
    private ArrayList<FindItemEntity> list;

    public ArrayList<FindItemEntity> getList() {
        return list;
    }

    public void setList(ArrayList<FindItemEntity> list) {
        this.list = list;
    }
}
