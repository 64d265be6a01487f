/*
 * Checks signature text and saves accepted signatures through ModifyUserInfoModel. It shows
 * loading on the fragment during the request and delivers success only while the fragment is
 * attached.
 */
package com.welvivel.zidan.userinfo.modify.signature;

import android.text.TextUtils;

import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.toast.ToastUtils;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoModel;

public class SignaturePresenter extends BasePresenter<SignatureFragment>{
    private final ModifyUserInfoModel modifyUserInfoModel;

    public SignaturePresenter(){
        modifyUserInfoModel = new ModifyUserInfoModel();
    }

    @Override
    public String getHttpTag() {
        // Prefers the fragment's TAG as the request tag; otherwise it uses the fixed name.
        if (isViewAttached() && !TextUtils.isEmpty(getView().TAG)) {
            return getView().TAG;
        }
        return "Signature";
    }

    public boolean signVerification(String sign) {
        // Called on every text change by the fragment's stream and again on save; each failure
        // shows a toast.
        if (TextUtils.isEmpty(sign) || sign.contains(" ")) {
            ToastUtils.show("签名不能为空或包含空格");
            return false;
        }
        return true;
    }

    public void saveSign(String sign) {
        if (!signVerification(sign)) {
            return;
        }
        if (isViewAttached()){
            getView().showLoading();
        }
        // The signature fills the second slot and the other three arguments are null.
        modifyUserInfoModel.saveUserInfo(null, sign, null, null, new Action1<ModifyUserInfo>() {
            @Override
            public void onSuccess(ModifyUserInfo modifyUserInfo) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().modifySignSuccess(modifyUserInfo);
                }
            }

            @Override
            public void onFail(String s) {
                if (isViewAttached()) {
                    getView().hideLoading();
                }
                // The toast appears even after the view detaches; a null message uses the default
                // failure text.
                ToastUtils.show(s == null ? "修改失败" : s);
            }
        });
    }
}
