package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;

/**
 * grade is a string, e.g. "70", not a number.
 */
public class UserUpGradeEntity extends BaseMsgEntity implements Serializable {
    /**
     * type : newgrade
     * uid : 1
     * nickname : zzzzz
     * grade : 70
     */

    public String type;//新晋成员
    public String uid;
    public String nickname;
    public String grade;

}
