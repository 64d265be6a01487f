package com.android.baselib.http.bean;

import java.io.Serializable;

/**
 * What every response of the backend carries: {@code stat} (200 when the call succeeded) and {@code msg}, beside the
 * call's own fields.
 */
public class BaseBean implements Serializable {

    public static final int SUCCESS = 200;

    private int stat;
    private String msg;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
