/*
 * Fetches the user's video-verification record from the server API and reports it to the given
 * Action1. onSuccess is called only for a non-null body with stat 200. Every other outcome calls
 * onFail with the server message or a default text.
 */
package com.welvivel.zidan.userinfo.modify.video;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.mvp.listener.Action1;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.entity.UserInfoUploadVideo;

public class AuthVideoModel implements AuthVideoContract.Model {
    @Override
    public void getAuthInfo(final Action1<UserInfoUploadVideo> listener) {
        // With a null listener, no request is made.
        if (listener == null) return;
        ApiHelper.serverApi()
                .videoAuth()
                .compose(Transformer.<UserInfoUploadVideo>switchSchedulers())
                .subscribe(new CommonSubscriber<UserInfoUploadVideo>() {
                    @Override
                    public void onSuccess(UserInfoUploadVideo auth) {
                        // Example: a body with stat 500 and a null msg gives onFail with the
                        // default text.
                        if (auth == null || auth.getStat() != 200) {
                            listener.onFail(auth == null || auth.getMsg() == null ? "获取失败" : auth.getMsg());
                        } else {
                            listener.onSuccess(auth);
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        listener.onFail(msg == null ? "获取失败" : msg);
                    }
                });
    }
}
