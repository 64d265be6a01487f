/*
 * Message granting manager status to uid; unlike the removal message, it carries no nickname.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;

public class SetManagerEntity extends BaseMsgEntity implements Serializable {
    /**
     * type : adminjg
     * uid : 7
     */
    public String type;
    public String uid;
}
