package com.welvivel.zidan.entity;

import com.android.baselib.http.bean.BaseBean;

/**
 * Reply of the video-authentication upload (profile/upvideo).
 */
public class UploadVideoAuth extends BaseBean {
}
