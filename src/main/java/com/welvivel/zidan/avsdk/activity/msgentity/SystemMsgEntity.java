/*
 * One entity shared by several server message kinds: prize-pool draw data (award flag, gift id,
 * multiple, award_diamond), income figures, small system broadcasts, and flow messages about a
 * sender, a live room and a gift. It is also built locally, where only type and uid are filled to
 * announce a broadcast start.
 */
package com.welvivel.zidan.avsdk.activity.msgentity;

import java.io.Serializable;

public class SystemMsgEntity extends BaseMsgEntity implements Serializable {

    public int getAward_diamond() {
        return award_diamond;
    }

    public void setAward_diamond(int award_diamond) {
        this.award_diamond = award_diamond;
    }


    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }

    /**
     * award acts as a flag: only the value 1 reads true, so 0, 2 or a negative number all read
     * false.
     */
    public boolean isAward() {
        return award == 1;
    }

    /**
     * 主播是否正在操作礼物奖池抽奖
     */
    private int award;
    /**
     * 抽中礼物ID
     */
    private int gift_id;
    /**
     * 送出此类档位甜可获得奖励甜可
     */
    public int award_diamond;
    /**
     * 中奖礼物倍数
     */
    private int multiple;

    /**
     * 主播收益
     */
    private Long recv_diamond;
    /**
     * 日收益
     */
    private long dayincome;

    /**
     * recv_diamond is a boxed Long, so it stays null when unset while dayincome defaults to 0;
     * code that unboxes it must check for null first.
     */
    public Long getRecv_diamond() {
        return recv_diamond;
    }

    public void setRecv_diamond(Long recv_diamond) {
        this.recv_diamond = recv_diamond;
    }

    public long getDayincome() {
        return dayincome;
    }

    public void setDayincome(long dayincome) {
        this.dayincome = dayincome;
    }

    /**
     * 系统小广播
     */
    public String type;
    public String system_content;
    public String target;


    /**
     * 流水消息
     */
    public String nickname;
    public String sender_face;
    public String sender;
    public String liveuid;
    public String liveface;
    public String liveurl;
    public int alert;
    public String gift_name;
    public int gift_price;


    public String uid; //用户uid
    public String svgaurl;
}
