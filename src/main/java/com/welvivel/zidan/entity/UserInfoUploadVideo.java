package com.welvivel.zidan.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of profile/videoauth: the state of the user's video authentication, the uploaded video and the reviewer's
 * note.
 */
public class UserInfoUploadVideo extends BaseBean {
    private int status;
    private String video_url;
    private String memo;

    public int getStatus() {
        return status;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getMemo() {
        return memo;
    }
}
