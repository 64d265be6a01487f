/*
 * Holds the data for a new video dynamic: the video source, its cover, and the cover's width and
 * height. It uses plain getters and setters, and it is Serializable so it can be put into an
 * Intent or Bundle.
 */
package com.welvivel.zidan.dynamic.bean;

import java.io.Serializable;

/**
 * 添加一个视频动态的数据Bean
 */
public class AddVideoDynamicEvent implements Serializable {
    private String video_file; //视频源
    private String video_cover;//视频封面
    /**
     * The cover size fields stay 0 until they are set, since they are primitive ints.
     */
    private int auto_reply_cover_width;
    private int auto_reply_cover_height;


    public String getVideo_file() {
        return video_file;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public int getAuto_reply_cover_width() {
        return auto_reply_cover_width;
    }

    public void setAuto_reply_cover_width(int auto_reply_cover_width) {
        this.auto_reply_cover_width = auto_reply_cover_width;
    }

    public int getAuto_reply_cover_height() {
        return auto_reply_cover_height;
    }

    public void setAuto_reply_cover_height(int auto_reply_cover_height) {
        this.auto_reply_cover_height = auto_reply_cover_height;
    }
}
