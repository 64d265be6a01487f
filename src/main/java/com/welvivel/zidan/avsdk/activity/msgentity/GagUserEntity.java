/*
 * Message naming a gagged user by uid, nickname, face and grade, with send_name for the sender.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;

public class GagUserEntity extends BaseMsgEntity implements Serializable {
    public String type;
    public String uid;
    public String nickname;
    public String face;
    public String grade;
    public String send_name;
}
