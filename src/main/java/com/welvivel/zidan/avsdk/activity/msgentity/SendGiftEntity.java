package com.welvivel.zidan.avsdk.activity.msgentity;

import com.welvivel.zidan.avsdk.gift.entity.FuchiEntity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;
import com.welvivel.zidan.avsdk.gift.entity.SvgaRepalceResEntity;

import java.io.Serializable;

/**
 * The gift message a room shows and animates: who sent which gift, at what price, what the receiver got, and the
 * SVGA animation (with its award multiple and replaced image) that plays for it.
 */
public class SendGiftEntity extends BaseMsgEntity implements Serializable {
    public String type;
    public String uid;
    public String nickname;
    public String face;
    public String grade;
    public String goodid;
    public int noble;
    public int gift_id;
    public String gift_name;
    public int gift_type;
    public int price;
    public int packetid;
    public long recv_diamond;
    public long dayincome;
    public FuchiEntity dayliushui;
    public String svgaurl;
    public int multiple;
    public SvgaRepalceResEntity svga_replace_res;
    /** The room's top contributor of the day after this gift (gift/send's top_one). */
    public TopRankEntity top_one;
    /** Part of a run of continuous sends; false on a continuous gift ends its run (GiftEntity's is_continue). */
    public boolean is_continue;

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public void setDayliushui(FuchiEntity dayliushui) {
        this.dayliushui = dayliushui;
    }

    public SvgaRepalceResEntity getSvga_replace_res() {
        return svga_replace_res;
    }
}
