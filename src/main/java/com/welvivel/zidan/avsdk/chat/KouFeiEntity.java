package com.welvivel.zidan.avsdk.chat;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of msg/consume (the charge for a private message): the sender's new balance and grade and the price of a
 * message.
 */
public class KouFeiEntity extends BaseBean {
    public long diamond;
    public int grade;
    public int imtokensendprice;
}
