/*
 * Event pairing a like flag with a video id, empty by default.
 */
package com.welvivel.zidan.find.littlevideo_square;

public class ZanEvent {
    public ZanEvent(int is_zan) {
        this.is_zan = is_zan;
    }

    public int is_zan; //是否点赞 0：取消 1：点赞
    public String video_id = "";
}
