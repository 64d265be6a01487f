/*
 * Declares the upload call and its success callback used by the video playback screen to submit
 * the recorded auth video.
 */
package com.welvivel.zidan.userinfo.modify.video.videoplay;

import com.android.baselib.mvp.BaseModel;
import com.android.baselib.mvp.BaseView;
import com.android.baselib.mvp.listener.Action1;
import com.welvivel.zidan.entity.UploadVideoAuth;

public class VideoPlayContract {

    interface Model extends BaseModel {
        void uploadAuthVideo(String videoStr, Action1<UploadVideoAuth> videoAuthAction1); // 视频认证
    }

    interface View extends BaseView {
        void uploadSuccess(UploadVideoAuth uploadVideoAuth);
    }
}
