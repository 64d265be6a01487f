/*
 * Runs the activity's record load. getAuthInfo calls AuthVideoModel and passes a successful record
 * to loadAuthInfo only while the view is attached. Failures show a toast.
 */
package com.welvivel.zidan.userinfo.modify.video;

import android.text.TextUtils;

import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.welvivel.zidan.entity.UserInfoUploadVideo;

public class AuthVideoPresenter extends BasePresenter<AuthVideoActivity> {
    private  final AuthVideoModel authVideoModel = new  AuthVideoModel();

    @Override
    public String getHttpTag() {
        // Uses the attached view's TAG as the HTTP tag, and falls back to a fixed name when the
        // view is detached or its TAG is empty.
        return isViewAttached() && !TextUtils.isEmpty(getView().TAG) ? getView().TAG : "Fragment_UploadVideo";
    }

    public void getAuthInfo(){
        LogUtil.i("AuthTime", "1");
        authVideoModel.getAuthInfo(new Action1<UserInfoUploadVideo>() {
            @Override
            public void onSuccess(UserInfoUploadVideo userModel) {
                if(isViewAttached()){
                    getView().loadAuthInfo(userModel);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg == null ? "认证信息获取失败" : msg);
            }
        });
    }
}
