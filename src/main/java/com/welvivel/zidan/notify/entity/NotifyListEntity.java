/*
 * Response bean pairing notification entries with a timestamp; both are public fields read
 * directly.
 */
package com.welvivel.zidan.notify.entity;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

public class NotifyListEntity extends BaseBean {
    public ArrayList<NotifyEntity> list;//搭讪护栏不为空时会存在数据
    public long time;//服务器当前时间戳
}
