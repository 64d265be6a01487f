/*
 * A server response that adds a list of dynamic items to the base bean's status and message
 * fields.
 */
package com.welvivel.zidan.dynamic.bean;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

public class DynamicListEntity extends BaseBean {

    public ArrayList<DynamicItem> list;


    public ArrayList<DynamicItem> getList() {
        return list;
    }

    public void setList(ArrayList<DynamicItem> list) {
        this.list = list;
    }
}
