package com.welvivel.zidan.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of the failover host service: {@code phone} is the API host, {@code img} the image host, {@code upimg} the
 * upload host.
 */
public class HostInfo extends BaseBean {
    private String phone;
    private String img;
    private String domain;
    private String upimg;

    public String getPhone() {
        return phone;
    }

    public String getImg() {
        return img;
    }

    public String getDomain() {
        return domain;
    }

    public String getUpimg() {
        return upimg;
    }
}
