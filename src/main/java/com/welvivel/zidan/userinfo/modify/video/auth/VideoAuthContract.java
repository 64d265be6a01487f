/*
 * Declares the callback the auth-info request uses to hand its result back to the recording
 * screen.
 */
package com.welvivel.zidan.userinfo.modify.video.auth;

import com.android.baselib.mvp.BaseView;
import com.welvivel.zidan.entity.UserInfoUploadVideo;

public class VideoAuthContract {

    interface View extends BaseView {
        /** 获取认证信息成功 */
        void getAuthInfoSuccess(UserInfoUploadVideo authInfo);
    }
}
