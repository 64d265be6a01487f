package com.welvivel.zidan.avsdk.userinfo.toprank;

import java.io.Serializable;

/**
 * A user on a ranking (contributors, room audience, the room's top sender {@code top_one}): how much the user gave
 * ({@code total}) or spent ({@code consume_diamond}).
 */
public class TopRankEntity implements Serializable {
    public String uid;
    public String face;
    public String nickname;
    public String grade;
    public int sex;
    public int noble;
    public int newnoble;
    public String signature;
    public long total;
    public long consume_diamond;

    public String getUid() {
        return uid;
    }

    public String getFace() {
        return face;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGrade() {
        return grade;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public long getTotal() {
        return total;
    }

    public long getConsume_diamond() {
        return consume_diamond;
    }
}
