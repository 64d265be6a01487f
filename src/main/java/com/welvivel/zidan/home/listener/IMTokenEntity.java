/*
 * Response bean whose single field holds the IM connection token.
 */
package com.welvivel.zidan.home.listener;

import com.android.baselib.http.bean.BaseBean;

/**
 * 融云token实体类
 */
public class IMTokenEntity extends BaseBean {
    public String im_token;
}
