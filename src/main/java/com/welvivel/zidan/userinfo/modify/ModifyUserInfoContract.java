/*
 * Declares the profile-editing MVP pieces: a view with no extra methods, and a model that loads
 * user info and saves nickname, signature, province and city through Action1 callbacks.
 */
package com.welvivel.zidan.userinfo.modify;

import com.android.baselib.mvp.BaseModel;
import com.android.baselib.mvp.BaseView;
import com.android.baselib.mvp.listener.Action1;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.entity.UserInfo;

public class ModifyUserInfoContract {

    interface View extends BaseView {
    }

    interface Model extends BaseModel {

        void getUserInfo(Action1<UserInfo> action1);

        void saveUserInfo(String nickName, String sign, String prov, String city, Action1<ModifyUserInfo> action1);

    }
}
