/*
 * A plain Serializable holder of a room user's id, name and avatar path, so it can travel in an
 * Intent or Bundle. The constructor fills the fields and the setters change them. No field is
 * checked or defaulted, so any of them may be null.
 */
package com.welvivel.zidan.avsdk;

import java.io.Serializable;

/**
 * A user as the live room shows one: id ({@code userPhone}), name and avatar.
 */
public class MemberInfo implements Serializable {
    private String userPhone;
    private String userName;
    private String headImagePath;

    public MemberInfo(String userPhone, String userName, String headImagePath) {
        this.userPhone = userPhone;
        this.userName = userName;
        this.headImagePath = headImagePath;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }
}
