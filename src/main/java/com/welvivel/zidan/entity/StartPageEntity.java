/*
 * Serializable holder of four public fields plus whatever BaseBean supplies, with no behavior of
 * its own.
 */
package com.welvivel.zidan.entity;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;

public class StartPageEntity extends BaseBean implements Serializable {
    public int type;
    public String url;
    public String title;
    public String pic;
}
