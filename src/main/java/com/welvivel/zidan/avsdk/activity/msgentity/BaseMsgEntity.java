/*
 * Common serializable base for the room message classes; it adds nothing to BaseBean.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;

public class BaseMsgEntity extends BaseBean implements Serializable {

}
