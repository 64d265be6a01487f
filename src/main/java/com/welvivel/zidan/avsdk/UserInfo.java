package com.welvivel.zidan.avsdk;

/**
 * The signed-in user's own identity in the live SDK: id ({@code userPhone}), name and avatar, with the user's IM
 * signature and whether the user is creating (broadcasting) the current room.
 */
public class UserInfo extends MemberInfo {
    private String usersig;
    private boolean isCreater;

    public UserInfo(String userPhone, String userName, String headImagePath) {
        super(userPhone, userName, headImagePath);
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    public void setIsCreater(boolean isCreater) {
        this.isCreater = isCreater;
    }
}
