package com.welvivel.zidan.notify.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Plain data holder read through public fields; how relate_id and url are used depends on type.
 */
public class NotifyEntity extends BaseBean {
    //		type  1 取消关注，2 关注，3 另一半专属内容，4系统通知

    public int type;

    public String send_uid;//发消息的人
    public String cont;//标题  ，如 xxx取关了你(标题)
    public String face;//头像
    public String pic;//封面图
    public String relate_id;//如果type=1 或者 2的话， 该字段代表是谁关注了谁
    //如果type=3 代表 哪篇文章是 另一半专属内容
    public String url;//如果是系统通知，那么要点击跳转到一个7v7页面
    public String nickname;//用户昵称
    public long time;//时间

}
