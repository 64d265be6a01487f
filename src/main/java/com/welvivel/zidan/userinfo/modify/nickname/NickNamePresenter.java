/*
 * Validates nickname text for the fragment and sends accepted names to the server through
 * ModifyUserInfoModel. It toggles the view's loading state around the request and reports success
 * back only while the view is still attached.
 */
package com.welvivel.zidan.userinfo.modify.nickname;

import android.text.TextUtils;

import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.toast.ToastUtils;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoModel;

public class NickNamePresenter extends BasePresenter<NickNameFragment> {
    private final ModifyUserInfoModel modifyUserInfoModel;

    public NickNamePresenter(){
        modifyUserInfoModel = new ModifyUserInfoModel();
    }

    @Override
    public String getHttpTag() {
        // Uses the fragment's TAG as the request tag when it is attached and non-empty; otherwise
        // it falls back to a fixed name.
        if (isViewAttached() && !TextUtils.isEmpty(getView().TAG)) {
            return getView().TAG;
        }
        return "ModifyNickName";
    }

    /**
     * 昵称验证
     */
    public boolean nickNameVerification(String nickName) {
        // The fragment's text stream also calls this on every change, so the toast can appear
        // while the user types, not only on save.
        if (TextUtils.isEmpty(nickName) || nickName.contains(" ")) {
            ToastUtils.show("昵称不能为空或包含空格");
            return false;
        }
        return true;
    }

    /**
     * 保存昵称，请求服务器
     */
    public void saveNickName(String nickName) {
        // The check is repeated here because the fragment's own save checks do not test for
        // spaces.
        if (!nickNameVerification(nickName)) {
            return;
        }
        if (isViewAttached()){
            getView().showLoading();
        }
        // The nickname fills the first slot and the other three arguments are null.
        modifyUserInfoModel.saveUserInfo(nickName, null, null, null, new Action1<ModifyUserInfo>() {
            @Override
            public void onSuccess(ModifyUserInfo modifyUserInfo) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().modifyNickNameSuccess(modifyUserInfo);
                }
            }

            @Override
            public void onFail(String s) {
                if (isViewAttached()) {
                    getView().hideLoading();
                }
                // The toast appears even if the view has detached; a null message falls back to a
                // generic failure text.
                ToastUtils.show(s == null ? "修改失败" : s);
            }
        });
    }
}
