/*
 * Pairs a view that receives the fetched video-verification record in loadAuthInfo with a model
 * that fetches it and reports through an Action1 callback.
 */
package com.welvivel.zidan.userinfo.modify.video;

import com.android.baselib.mvp.BaseModel;
import com.android.baselib.mvp.BaseView;
import com.android.baselib.mvp.listener.Action1;
import com.welvivel.zidan.entity.UserInfoUploadVideo;

public class AuthVideoContract {
    interface View extends BaseView {
        /**
         * 加载认证信息
         */
        void loadAuthInfo(UserInfoUploadVideo videoModel);

    }

    interface Model extends BaseModel{
        void getAuthInfo(Action1<UserInfoUploadVideo> listener);
    }
}
