/*
 * Presenter for the sample screen that turns view input into string parameter maps and passes them
 * to the model. login builds the request map, then hands the model a callback that forwards
 * success or failure to the attached view as a plain message. doFeedback wraps the memo under a
 * single "memo" key. getHttpTag reports the model's tag, "HttpTest", to the base presenter.
 */
package com.welvivel.zidan.paintedeggshell.sample.mvp;

import com.android.baselib.mvp.BasePresenter;
import com.welvivel.zidan.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ModuleTestPagertPresenter extends BasePresenter<ModuleTestPagerContract.View> {


    private final ModuleTestPagerModel model = new ModuleTestPagerModel();

    public void login(String accounts, String password, String uuid) {
        HashMap<String, String> params = getLoginParams(accounts, password, uuid);
        // The anonymous callback calls getView() when a result arrives, so it relies on the view
        // still being attached at that point.
        model.login(params, new ModuleTestPagerContract.LoginCallBack() {
            @Override
            public void onSuccess(UserInfo info) {
                // Success shows the message carried inside UserInfo, not a fixed text.
                getView().onLoginSuccess(info.getMsg());
            }

            @Override
            public void onFail(String msg) {
                getView().onLoginFail(msg);
            }
        });
    }

    /**
     * 保存反馈
     */
    public void doFeedback(String memo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("memo", memo);
        model.doFeedback(params);
    }

    /**
     * Apart from the three arguments, every value in the map is fixed; the same keys are sent on
     * every call.
     */
    private HashMap<String, String> getLoginParams(String accounts, String password, String uuid) {
        HashMap<String, String> params = new HashMap<>();

        params.put("account", accounts);
        params.put("pwd", password);
        params.put("udid", uuid);
        params.put("system_name", "android");
        params.put("system_version", "9");
        params.put("platform", "MI");
        params.put("carrier", "");
        params.put("app_version", "209");
        params.put("app_channel", "myapp");
        params.put("app_pkgname", "1.1.6");
        // The UTF-8 charset is always available on the platform, so the catch only prints a stack
        // trace; if it ever ran, the two keys would be missing.
        try {
            // URLEncoder turns each of these two Chinese characters into three %XX groups, one for
            // each UTF-8 byte.
            params.put("city", URLEncoder.encode("火星", "utf-8"));//城市，需要编码
            params.put("prov", URLEncoder.encode("火星", "utf-8"));//省份
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public String getHttpTag() {
        return model.HTTPTAG;
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
