/*
 * Supplies the HTTP request tag: the attached activity's TAG, or the simple name
 * ModifyUserInfoActivity when no view is attached.
 */
package com.welvivel.zidan.userinfo.modify;

import com.android.baselib.mvp.BasePresenter;

public class ModifyUserInfoPresenter extends BasePresenter<ModifyUserInfoActivity> {

    @Override
    public String getHttpTag() {
        if(isViewAttached()){
            return getView().TAG;
        }else {
            return ModifyUserInfoActivity.class.getSimpleName();
        }
    }
}
