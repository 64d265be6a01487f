package com.welvivel.zidan.xiangmu.entity;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

/**
 * Reply of apply/my_lists and apply/other_lists: a page of projects.
 */
public class XiangMuListEntity extends BaseBean {
    public ArrayList<XiangMuEntity> list;
}
