/*
 * Carries a dynamic's id with its new like and comment totals; all fields default to 0.
 */
package com.welvivel.zidan.dynamic.bean;

import java.io.Serializable;

public class UpdateDynamicItemEvent implements Serializable {
    public int dynamic_id;        //修改节点的id
    public int zan_total    = 0;
    public int comment_total = 0;
    public int type         = 0; //0 空
}
