/*
 * A sample screen used for testing modules; in the shown code, its only action is opening the host
 * switch screen. initView binds the title bar and button, sets up the image loader, and routes
 * button clicks through the no-double-click binding to singleClick. The login result callbacks
 * from the contract only show their message as a toast.
 */
package com.welvivel.zidan.paintedeggshell.sample.mvp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.baselib.AppManger;
import com.android.baselib.base.activity.BaseActivity;
import com.android.baselib.imageloader.ImageLoaderUtils;
import com.android.baselib.util.titlebar.TitleBar;
import com.android.baselib.util.toast.ToastUtils;
import com.welvivel.zidan.R;
import com.welvivel.zidan.paintedeggshell.config.SwitchHost;

public class ModuleTestPager extends BaseActivity<ModuleTestPager,ModuleTestPagertPresenter> implements ModuleTestPagerContract.View{
    private final String TAG = "CommonModuleTest";

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_module_test;
    }

    @Override
    protected boolean extendToStstusbar() {
        return false;
    }

    TitleBar titlebar;
    Button changeHost;
    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (TitleBar)findViewById(R.id.titleBar);
        changeHost = (Button) findViewById(R.id.changeHost);

        // Sets up the image loader when this screen is created.
        ImageLoaderUtils.init();
        titlebar.setOnTitleBarListener(this);
        // Clicks on changeHost are delivered to singleClick through the base class's
        // no-double-click handling.
        bindNoDoubleClickListener(changeHost);
    }

    @Override
    public void singleClick(View v) {
        switch (v.getId()) {
            case R.id.changeHost:
                switchHost();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the same screen that SwitchHost.toSwitchHostPage opens.
     */
    private void switchHost(){
        AppManger.getAppManger().startActivity(SwitchHost.class);
    }

    @Override
    public void onLoginSuccess(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onLoginFail(String msg) {
        ToastUtils.show(msg);
    }
}
