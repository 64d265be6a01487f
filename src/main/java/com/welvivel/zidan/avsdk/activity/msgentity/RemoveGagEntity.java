/*
 * Same fields as GagUserEntity, used for the message that lifts a gag on the named user.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;

public class RemoveGagEntity extends BaseMsgEntity implements Serializable {
    public String type;
    public String uid;
    public String nickname;
    public String face;
    public String grade;
    public String send_name;
}
