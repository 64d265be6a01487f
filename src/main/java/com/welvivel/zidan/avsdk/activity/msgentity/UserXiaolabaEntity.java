/*
 * Message whose text is system_content, with target and live-room fields (liveuid, liveurl,
 * liveface) next to the sender's profile and noble levels.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;

public class UserXiaolabaEntity extends BaseMsgEntity implements Serializable {
    /**
     * 用户发大小喇叭
     */
    public String type;
    public String uid;
    public String target;
    public String liveuid;
    public String liveurl;
    public String face;
    public String liveface;
    public String nickname;
    public String grade;
    public String system_content;
    public int newnoble;
    public int noble;
}
