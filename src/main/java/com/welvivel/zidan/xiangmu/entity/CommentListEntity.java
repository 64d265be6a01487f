package com.welvivel.zidan.xiangmu.entity;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

/**
 * Reply of dynamic/comm and shortvideo/comm: a page of comments.
 */
public class CommentListEntity extends BaseBean {
    public ArrayList<CommentEntity> list;

    public ArrayList<CommentEntity> getList() {
        return list;
    }
}
