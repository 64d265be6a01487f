/*
 * One chat message: sender identity and face, content with start and end colors, rank levels, plus
 * system text, packetid and gift_type. uid defaults to "0" and goodid to empty, so neither is null
 * when unset.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatMsgEntity extends BaseMsgEntity implements Serializable {

    public String type;
    public String uid = "0";
    public String nickname;
    public String face;
    public String content;
    public String startcolor;
    public String endcolor;
    public String grade;
    public int offical;
    public int noble;
    public int newnoble;
    public String system_content;
    public String goodid = "";
    public String chat_msg;
    public int packetid;
    public ArrayList<String> wanjia_medal;
    public int gift_type;

}
