package com.welvivel.zidan.avsdk.activity.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of the share calls: the page to share with its picture, title and description.
 */
public class ShareCallBackEntity extends BaseBean {
    public String url;
    public String img;
    public String title;
    public String desc;

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
