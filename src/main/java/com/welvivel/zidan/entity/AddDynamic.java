package com.welvivel.zidan.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of dynamic/submit.
 */
public class AddDynamic extends BaseBean {
}
