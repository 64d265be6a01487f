/*
 * Model for the sample screen. It exposes login and feedback methods that take string parameter
 * maps, plus the HTTP tag the presenter reports.
 */
package com.welvivel.zidan.paintedeggshell.sample.mvp;

import com.android.baselib.mvp.BaseModel;

import java.util.HashMap;

public class ModuleTestPagerModel implements BaseModel {

    public final String HTTPTAG = "HttpTest";

    public void login(HashMap<String, String> params, ModuleTestPagerContract.LoginCallBack loginCallBack) {

    }


    public void doFeedback(HashMap<String, String> params) {

    }


}
