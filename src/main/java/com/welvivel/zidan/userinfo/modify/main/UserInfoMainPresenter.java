/*
 * Mediates between the profile-editing fragment and two models. UserInfoMainModel handles the
 * avatar upload, and ModifyUserInfoModel loads and saves the user's info. Each request reports
 * back to the view only while it is attached, and failures show a toast. The upload also shows and
 * hides the view's loading state around the request.
 */
package com.welvivel.zidan.userinfo.modify.main;

import android.text.TextUtils;

import com.android.baselib.config.AppConfig;
import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.toast.ToastUtils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.entity.UserInfo;
import com.welvivel.zidan.register.entity.UpLoadFaceEntity;
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoModel;

public class UserInfoMainPresenter extends BasePresenter<UserInfoMainFragment> {

    private final UserInfoMainModel userInfoMainModel = new UserInfoMainModel();
    private final ModifyUserInfoModel modifyUserInfoModel = new ModifyUserInfoModel();
    @Override
    public String getHttpTag() {
        // The fragment's TAG is used as the HTTP tag while attached and non-empty; otherwise the
        // fixed default applies.
        String appTag = "ModifyUserInfoMain";
        if(isViewAttached() && !TextUtils.isEmpty(getView().TAG)){
            appTag = getView().TAG;
        }
        return appTag;
    }


    public void uploadAvator(String path) {
        if(isViewAttached()){
            getView().showLoading();
        }
        // Built from the configured host and the cached user's uid. For example, host H and uid 42
        // give H + "profile/upface?uid=42".
        String uri = AppConfig.getAppHost() + "profile/upface?uid=" + AULiveApplication.getUserInfo().getUid();
        userInfoMainModel.uploadAvator(uri, path, new Action1<UpLoadFaceEntity>() {
            @Override
            public void onSuccess(UpLoadFaceEntity upLoadFaceEntity) {
                if(upLoadFaceEntity ==null){
                    return;
                }
                if(isViewAttached()){
                    getView().hideLoading();
                    getView().avatorModifySuccess(upLoadFaceEntity);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
                if(isViewAttached()){
                    getView().hideLoading();
                }
            }
        });
    }

    public void getUserInfo() {
        modifyUserInfoModel.getUserInfo(new Action1<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if(isViewAttached()){
                    getView().loadUserInfo(userInfo);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
            }
        });
    }


    /**
     * 修改所在的城市
     * @param province
     * @param city
     */
    public void modifyLocation(String province, String city) {
        // Passes null for the two leading fields and supplies only the province and city. Success
        // tells the view, which reloads the user info; failure shows the message or a default
        // text.
        modifyUserInfoModel.saveUserInfo(null, null, province, city, new Action1<ModifyUserInfo>() {
            @Override
            public void onSuccess(ModifyUserInfo modifyUserInfo) {
                if(isViewAttached()){
                    getView().modiftyLocationSuccess(modifyUserInfo);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg==null?"修改失败":msg);
            }
        });
    }
}
