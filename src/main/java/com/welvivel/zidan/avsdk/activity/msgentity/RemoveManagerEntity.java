/*
 * Message removing manager rights from the user given by uid, with that user's nickname.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;

public class RemoveManagerEntity extends BaseMsgEntity implements Serializable {
    public String type;
    public String uid;
    public String nickname;

}
