/*
 * Holds one entry of the video square as a serializable bean with public fields, most counts kept
 * as strings. The int flags is_zan and is_live are read as booleans through isLike and isLiveing,
 * while empty, checked and has_title carry view state with their own defaults.
 */
package com.welvivel.zidan.find.littlevideo_square;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoSquareEntity extends BaseBean implements Serializable {

    public String id;
    public int status;
    public long news;
    public String title;
    public String cover;
    public String total; // 视频观看次数
    public int zan_total;
    public int zan_nums;
    public String comm_nums;// 视频评论次数
    public String share_total = "0";// 视频分享次数
    public String uid;
    public String type;
    public String play_total;
    public String memo;
    public String pic;

    public String tab;  // 视频类型
    public String time;
    public String money;
    public int diamond;
    public String name;
    public String url;// html视频分享页面地址
    public String img;// 作者头像
    public String grade;
    public String nickname;// 作者昵称
    public String face;
    public String gift_total;
    public String viewers;
    public String play_time;
    public String comm_total;
    public String rtmp_url;// 标准直播推流地址
    public String praise;
    public String city;
    public String distance;
    public boolean empty = false;

    /**
     * Extra string values for the entry; null unless assigned.
     */
    public ArrayList<String> child;

    /**
     * Only the value 1 counts as liked; 0 or any other number gives false.
     */
    public boolean isLike() {
        return is_zan == 1 ? true : false;
    }

    /**
     * Same rule as isLike: true only when is_live equals 1.
     */
    public boolean isLiveing() {
        return is_live == 1 ? true : false;
    }

    public int is_live;
    public int is_zan;


    public String has_title = "";
    public boolean checked = false;

    public String getHas_title() {
        return has_title;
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

}
