/*
 * Holds one gift's catalogue data and, on the copy that is sent, the result of that send, all as
 * plain mutable fields behind getters and setters that do no checking. compareTo gives the natural
 * order used when gifts are sorted, and isContinuousSend reads the gift kind from type. The class
 * is Serializable so whole instances can be passed along, and every field type it holds (strings,
 * an ArrayList and the three entity types) is Serializable too.
 */
package com.welvivel.zidan.avsdk.gift.entity;

import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;
import com.welvivel.zidan.entity.RoomGift;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gift of the catalogue (gift/mall), and the copy of it that a send fills with the server's answer (packet,
 * received diamonds, the day's income) before it goes into the room as a gift message. Gifts sort by price, cheapest
 * first, then by id.
 */
public class GiftEntity implements Serializable, Comparable<GiftEntity> {
    private int id;
    private int gid;
    private String name;
    private int type;
    private int price;
    private int num;
    private String pic;
    private String url;
    private String svgaurl;
    private int act;
    private String act_logo;
    private int award;
    private ArrayList<String> multiples;

    private int grade;
    private int packetid;
    /**
     * These are long, like the fields of the same names in SendGiftEntity, so a value read from
     * that reply fits here without narrowing.
     */
    private long recv_diamond;
    private long dayincome;
    private TopRankEntity top_one;
    private FuchiEntity dayliushui;
    private SvgaRepalceResEntity svga_replace_res;
    /** Part of a run of continuous sends. */
    private boolean is_continue;
    /** Sent several at once; the count goes with it. */
    private boolean sendMultiple;
    private int sendMultipleCount;
    private int sendMultipleNum;

    /** A continuous gift can be sent again and again in a run (type {@link RoomGift.GiftsBean#GIFT_TYPE_CONTINUOUS}). */
    public boolean isContinuousSend() {
        // Only an exact match with the constant counts as continuous, and a new instance keeps
        // type 0 until setType is called.
        return type == RoomGift.GiftsBean.GIFT_TYPE_CONTINUOUS;
    }

    @Override
    public int compareTo(GiftEntity other) {
        // Integer.compare keeps the sign right for any two prices, where subtraction could
        // overflow; price 10 against 20 gives a negative result, so the 10 sorts first.
        if (price != other.price) {
            return Integer.compare(price, other.price);
        }
        // Equal prices fall back to id, so two gifts at 50 with ids 3 and 7 order 3 then 7. Only
        // the same price and the same id give 0, and since equals is not overridden, a sorted set
        // would keep just one of two distinct objects that match that way.
        return Integer.compare(id, other.id);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public String getSvgaurl() {
        return svgaurl;
    }

    public void setSvgaurl(String svgaurl) {
        this.svgaurl = svgaurl;
    }

    public int getAct() {
        return act;
    }

    public String getAct_logo() {
        return act_logo;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public void setMultiples(ArrayList<String> multiples) {
        this.multiples = multiples;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getPacketid() {
        return packetid;
    }

    public void setPacketid(int packetid) {
        this.packetid = packetid;
    }

    public long getRecv_diamond() {
        return recv_diamond;
    }

    public void setRecv_diamond(long recv_diamond) {
        this.recv_diamond = recv_diamond;
    }

    public long getDayincome() {
        return dayincome;
    }

    public void setDayincome(long dayincome) {
        this.dayincome = dayincome;
    }

    public TopRankEntity getTop_one() {
        return top_one;
    }

    public void setTop_one(TopRankEntity top_one) {
        this.top_one = top_one;
    }

    public void setDayliushui(FuchiEntity dayliushui) {
        this.dayliushui = dayliushui;
    }

    public void setSvga_replace_res(SvgaRepalceResEntity svga_replace_res) {
        this.svga_replace_res = svga_replace_res;
    }

    /**
     * A boolean getter named with get rather than is, matching the field name.
     */
    public boolean getIs_continue() {
        return is_continue;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }

    public void setSendMultiple(boolean sendMultiple) {
        this.sendMultiple = sendMultiple;
    }

    public void setSendMultipleCount(int sendMultipleCount) {
        this.sendMultipleCount = sendMultipleCount;
    }

    public void setSendMultipleNum(int sendMultipleNum) {
        this.sendMultipleNum = sendMultipleNum;
    }
}
