/*
 * Serializable bean for one announcement. The helper reads gift_price to pick the background,
 * target, sender and gift_name to decide on custom text coloring, and system_content as the
 * scrolled text.
 */
package com.welvivel.zidan.avsdk.activity.xiaolaba;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;

public class XiaoLaBaEntity extends BaseBean implements Serializable {
    public   int newnoble=0;
    public   String grade;
    public   String face;	//头像
    public   String liveface;
    public   int gift_price=0;	//礼物价格

    public   String target;
    public   String sender;
    public   String gift_name;
    public   String nickname;
    public   String system_content;

    public   String liveurl;

    public   String liveuid;
    public   int noble=0;
}
