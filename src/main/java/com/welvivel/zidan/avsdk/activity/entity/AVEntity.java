package com.welvivel.zidan.avsdk.activity.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welvivel.zidan.v2.bean.HomeCenterBannerItem;
import com.welvivel.zidan.v2.utils.ext.ExtensionsKtKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the live lists (live/hot, live/news, live/atten, live/recommend, live/search) and of the video lists:
 * a broadcaster or a video. An entry whose {@code adv} is set is the centre banner row of the hot list.
 */
public class AVEntity implements Serializable, MultiItemEntity {
    public static final int TYPE_BROADCASTER_PIC_BIG = 1;
    public static final int TYPE_BANNER = 2;

    public String id;
    public String uid;
    public String face;
    public String nickname;
    /** Play address of the live stream or the video. */
    public String url;
    public String grade;
    public int sex;
    public String newnoble;
    public String city;
    public String title;
    public String pic;
    /** Viewer count as the list shows it. */
    public String total;
    /** Paging cursor: the next page is asked for with the time of the last entry. */
    public long time;
    public String is_live;
    /** 1 while the broadcaster is in a PK battle. */
    public int is_pk;
    /** Place on the hot list, 0 when not ranked. */
    public int hot_order;
    /** Diamonds received, shown beside the hot rank. */
    public long income;
    public ArrayList<String> badges;
    public int anchortype;
    public String play_nums;
    public String play_time;
    public int zan_nums;
    public String has_title = "";
    /** Banner pages when this entry is the banner row. */
    public List<HomeCenterBannerItem> adv;
    /** A filler cell of a two-column grid. */
    public boolean empty;

    public String getId() {
        return id;
    }

    public boolean isLiveing() {
        return "1".equals(is_live);
    }

    public boolean isMale() {
        return sex == 1;
    }

    public boolean isPKing() {
        return is_pk == 1;
    }

    /** The income in the app's money format (e.g. 12345 as "1.23万"). */
    public String formatHotIncome() {
        return ExtensionsKtKt.formatMoney(income);
    }

    public void setHas_title(String has_title) {
        this.has_title = has_title;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    @Override
    public int getItemType() {
        return adv != null ? TYPE_BANNER : TYPE_BROADCASTER_PIC_BIG;
    }
}
