/*
 * Exit message with closing totals; audience_count, price and praise_count stay 0 when unset.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;

public class LeaveEntity extends BaseMsgEntity implements Serializable {

    public String type;//主播退出
    public String uid;

    public int audience_count;
    public int price;
    public int praise_count;
}
