/*
 * Barrage message: chat_msg text with start and end colors, noble, grade and official levels, a
 * urls list and medals; goodid starts empty rather than null.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBarrageEntity extends BaseMsgEntity implements Serializable {

    public String type;
    public String uid;
    public String nickname;
    public String face;
    public String chat_msg;
    public String startcolor;
    public String endcolor;
    public int noble;
    public int newnoble;
    public String grade;
    public int offical;
    public String goodid = "";
    public ArrayList<String> urls;
    public ArrayList<String> wanjia_medal;
}
