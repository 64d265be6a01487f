/*
 * Fetches the auth info through AuthVideoModel and passes it to the fragment only while it is
 * still attached; a failure shows a toast instead.
 */
package com.welvivel.zidan.userinfo.modify.video.auth;

import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.toast.ToastUtils;
import com.welvivel.zidan.entity.UserInfoUploadVideo;
import com.welvivel.zidan.userinfo.modify.video.AuthVideoModel;

public class VideoAuthPresenter extends BasePresenter<VideoAuthFragment>{
    private final AuthVideoModel authVideoModel = new AuthVideoModel();

    @Override
    public String getHttpTag() {
        // Falls back to a fixed tag when no view is attached, so requests are still tagged.
        if (isViewAttached()) return getView().TAG;
        return "VideoAuthFragment";
    }

    public void getAuthInfo(){
        authVideoModel.getAuthInfo(new Action1<UserInfoUploadVideo>() {
            @Override
            public void onSuccess(UserInfoUploadVideo userInfoUploadVideo) {
                if (isViewAttached())
                    getView().getAuthInfoSuccess(userInfoUploadVideo);
            }

            @Override
            public void onFail(String msg) {
                // Uses the model's message when present, otherwise a default failure text.
                ToastUtils.show(msg == null ? "认证信息获取失败":msg);
            }
        });
    }
}
