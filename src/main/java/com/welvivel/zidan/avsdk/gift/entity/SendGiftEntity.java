package com.welvivel.zidan.avsdk.gift.entity;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;

/**
 * Reply of gift/send, gift/mysend and live/noticeallroom: the sender's new balance and grade, the progress to the
 * next grade, the gift as sent and what the receiver got, and any award the send won.
 */
public class SendGiftEntity extends BaseBean {
    private long diamond;
    private int grade;
    /** Gifts of this kind sent in the current run. */
    private int total;
    private String recv_uid;
    /** Experience still needed for the next grade, and the grade progress in percent. */
    private Integer next_cha;
    private int percent;
    private SvgaRepalceResEntity setimage;
    private int gift_id;
    private int gift_type;
    private int packetid;
    private long recv_diamond;
    private long dayincome;
    private TopRankEntity top_one;
    private FuchiEntity dayliushui;
    private AwardEntity award;

    public long getDiamond() {
        return diamond;
    }

    public int getGrade() {
        return grade;
    }

    public int getTotal() {
        return total;
    }

    public String getRecv_uid() {
        return recv_uid;
    }

    public Integer getNext_cha() {
        return next_cha;
    }

    public int getPercent() {
        return percent;
    }

    public SvgaRepalceResEntity getSetimage() {
        return setimage;
    }

    public int getGift_id() {
        return gift_id;
    }

    public int getGift_type() {
        return gift_type;
    }

    public int getPacketid() {
        return packetid;
    }

    public long getRecv_diamond() {
        return recv_diamond;
    }

    public long getDayincome() {
        return dayincome;
    }

    public TopRankEntity getTop_one() {
        return top_one;
    }

    public FuchiEntity getDayliushui() {
        return dayliushui;
    }

    public AwardEntity getAward() {
        return award;
    }
}
