package com.welvivel.zidan.avsdk.userinfo;

import java.io.Serializable;

/**
 * A user in the follow, fans and search lists.
 */
public class UserInfoDialogEntity implements Serializable {
    public String uid;
    public String face;
    public String nickname;
    public String grade;
    public int sex;
    public int newnoble;
    /** Title of the user's last broadcast, its viewer count and time. */
    public String title;
    public String visit_total;
    public String time;

    public String getUid() {
        return uid;
    }

    public String getFace() {
        return face;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public boolean isMale() {
        return sex == 1;
    }

    /** The grade as a number; 0 when it is missing or not a number. */
    public int getGrade() {
        try {
            return grade == null ? 0 : Integer.parseInt(grade.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
