package com.welvivel.zidan.userinfo.mymoney;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of pay/get_curr_money; nothing beyond stat and msg is read.
 */
public class MyMoneyEntity extends BaseBean {
}
