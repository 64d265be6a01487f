/*
 * Declares the nickname-editing MVP contract: an empty model interface and a view callback that
 * receives the server response after a successful save.
 */
package com.welvivel.zidan.userinfo.modify.nickname;

import com.android.baselib.mvp.BaseModel;
import com.android.baselib.mvp.BaseView;
import com.welvivel.zidan.entity.ModifyUserInfo;

public class NickNameContract {
    public interface Model extends BaseModel{

    }


    interface View extends BaseView {
        void modifyNickNameSuccess(ModifyUserInfo modifyUserInfo);
    }
}
