/*
 * Contract whose view receives the server response when a signature save succeeds.
 */
package com.welvivel.zidan.userinfo.modify.signature;

import com.android.baselib.mvp.BaseView;
import com.welvivel.zidan.entity.ModifyUserInfo;

public class SignatureContract {

    interface View extends BaseView {
        void modifySignSuccess(ModifyUserInfo modifyUserInfo);
    }
}
