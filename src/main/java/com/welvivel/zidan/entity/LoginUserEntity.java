package com.welvivel.zidan.entity;

import com.welvivel.zidan.v2.view.IFansContributionRankViewData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's profile as the account and home replies send it ({@code userinfo}); the signed-in user is kept as one.
 * The entries of {@code tops} (the user's top contributors) are users too.
 */
public class LoginUserEntity implements Serializable, IFansContributionRankViewData {
    public String uid;
    public String nickname;
    public String face;
    public String signature;
    public String tag;
    public String goodid;
    public int sex;
    public String diamond;
    public String grade;
    public int noble;
    public int newnoble;
    public String im_token;
    public String device_token;
    public int is_live;
    public int atten_total;
    public int fans_total;
    public String recv_diamond;
    public String send_diamond;
    public String city;
    public String birthday;
    public int age;
    public String xingzuo;
    /** Play address of the user's live stream. */
    public String url;
    public ArrayList<LoginUserEntity> tops;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    /** The avatar address, for the contribution-rank row. */
    @Override
    public String getFaceUrl() {
        return face;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** True while the user is broadcasting ({@code is_live} 1). */
    public boolean isLiving() {
        return is_live == 1;
    }
}
