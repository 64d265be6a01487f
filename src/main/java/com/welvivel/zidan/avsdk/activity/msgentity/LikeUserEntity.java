/*
 * Like message carrying love_pos, the sender's profile, official and noble levels, start and end
 * colors, and medals; goodid starts empty rather than null.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;
import java.util.ArrayList;

public class LikeUserEntity extends BaseMsgEntity implements Serializable {
    /**
     * 走点赞消息
     */
    public String type;
    public String uid;
    public String love_pos;
    public String nickname;
    public String face;
    public String grade;
    public int offical;
    public int noble;
    public int newnoble;
    public String startcolor;
    public String endcolor;
    public String goodid = "";
    public ArrayList<String> wanjia_medal;


}
