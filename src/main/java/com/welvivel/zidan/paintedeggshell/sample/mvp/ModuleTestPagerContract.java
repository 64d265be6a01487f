/*
 * Pairs the sample view's login result methods with a model callback that gives back a UserInfo on
 * success or a message on failure.
 */
package com.welvivel.zidan.paintedeggshell.sample.mvp;

import com.android.baselib.mvp.BaseView;
import com.welvivel.zidan.entity.UserInfo;

public class ModuleTestPagerContract {
    public interface View extends BaseView {
        void onLoginSuccess(String msg);
        void onLoginFail(String msg);
    }

    public interface LoginCallBack{
        void onSuccess(UserInfo userInfo);
        void onFail(String msg);
    }
}
