/*
 * A settings screen that picks the release or test backend and, optionally, custom host addresses
 * for each. When the user saves, save() stores both hosts and the chosen environment through
 * SPUtils, then shows a snackbar and restarts the process so the app starts again with the new
 * settings. The custom switch only shows or hides the custom host fields through onCheckedChanged.
 * The host currently in use, taken from AppConfig, is shown underlined at the top. The save button
 * goes through the base class's no-double-click binding, so its clicks reach singleClick.
 */
package com.welvivel.zidan.paintedeggshell.config;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.android.baselib.AppManger;
import com.android.baselib.base.activity.BaseActivity;
import com.android.baselib.config.AppConfig;
import com.android.baselib.config.ConfigKeys;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.titlebar.TitleBar;
import com.android.baselib.util.toast.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.google.android.material.snackbar.Snackbar;
import com.welvivel.zidan.R;

public class SwitchHost extends BaseActivity<SwitchHost, SwitchHostPresenter> implements SwitchHostContract.View, CompoundButton.OnCheckedChangeListener {


    /**
     * Static entry point so callers can open this screen through AppManger without holding a
     * Context.
     */
    public static void toSwitchHostPage() {
        AppManger.getAppManger().startActivity(SwitchHost.class);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_host;
    }

    @Override
    protected boolean extendToStstusbar() {
        return false;
    }

    /**
     * View references bound in initView; save and onCheckedChanged use them, so they assume
     * initView has already run.
     */
    TitleBar titleBar;
    EditText customReleaseHost;
    EditText customTestHost;
    LinearLayout customHostLayout;
    Button saveHost;
    RadioButton release;
    RadioButton test;
    Switch custom;
    TextView mCurrentHost;

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar)findViewById(R.id.titleBar);
        customReleaseHost = findViewById(R.id.customReleaseHost);
        customTestHost = findViewById(R.id.customTestHost);
        customHostLayout = findViewById(R.id.customHostLayout);
        saveHost = findViewById(R.id.saveHost);
        release = findViewById(R.id.release);
        test = findViewById(R.id.test);
        custom = findViewById(R.id.custom);
        mCurrentHost = findViewById(R.id.currentHost);

        titleBar.setOnTitleBarListener(this);
        custom.setOnCheckedChangeListener(this);
        // Clicks on the save button are delivered to singleClick rather than to a plain
        // OnClickListener.
        bindNoDoubleClickListener(saveHost);

        mCurrentHost.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCurrentHost.getPaint().setAntiAlias(true);//抗锯齿
        mCurrentHost.setText(AppConfig.getAppHost());
    }


    @Override
    public void singleClick(View v) {
        switch (v.getId()) {
            case R.id.saveHost:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        boolean rel = release.isChecked();
        boolean testChecked = test.isChecked();
        // If neither radio button is checked, nothing is written and no restart happens.
        if (!rel && !testChecked) {
            ToastUtils.show("请选择一项后保存: 正式线 or 测试线");
            return;
        }
        // The custom fields are read even when the custom switch is off and they are hidden, so
        // any text left in them is still saved.
        String releaseHost = customReleaseHost.getText().toString();
        String testHost = customTestHost.getText().toString();

        // Empty input falls back to the configured default host, so a blank field saves the
        // default value, not an empty string.
        if (releaseHost == null || TextUtils.isEmpty(releaseHost)) {
            releaseHost = (String) AppConfig.getConfig(ConfigKeys.RELEASE_HOST);
        }

        if (testHost == null || TextUtils.isEmpty(testHost)) {
            testHost = (String) AppConfig.getConfig(ConfigKeys.TEST_HOST);
        }
        SPUtils.put("releasehostV2", releaseHost);
        SPUtils.put("testhostV2", testHost);
        // Both checks run in turn, so if both radios were ever checked, "test" is written last and
        // wins.
        if (rel) {
            SPUtils.put("environment", "release");
        }
        if (testChecked) {
            SPUtils.put("environment", "test");
        }

        Snackbar
                .make(getWindow().getDecorView(), "切换成功,应用即将重启", Snackbar.LENGTH_SHORT).show();
        // The 1500 ms delay gives the short snackbar time to show before the process ends.
        AppConfig.getHandle().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Relaunch is requested first, then the current process is killed, so the new
                // launch reads the saved host values from a fresh start.
                AppUtils.relaunchApp();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }, 1500);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            customHostLayout.setVisibility(View.VISIBLE);
        } else {
            customHostLayout.setVisibility(View.GONE);
        }
    }

}
