/*
 * Room message carrying sender uid and nickname, official and noble levels, medal strings, and a
 * goodid that starts empty rather than null.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;
import java.util.ArrayList;

public class AttentEntity extends BaseMsgEntity implements Serializable {

    public String type;
    public String uid;
    public String nickname;
    public int offical;
    public int noble;
    public int newnoble;
    public String goodid = "";
    public ArrayList<String> wanjia_medal;

}
