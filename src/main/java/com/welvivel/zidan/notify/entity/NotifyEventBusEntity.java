/*
 * Carries a user id and a total, both strings, set once through the constructor.
 */
package com.welvivel.zidan.notify.entity;

import com.android.baselib.http.bean.BaseBean;

public class NotifyEventBusEntity extends BaseBean {
    public String uid;
    public String total;

    public NotifyEventBusEntity(String uid, String total) {
        this.uid = uid;
        this.total = total;
    }
}
