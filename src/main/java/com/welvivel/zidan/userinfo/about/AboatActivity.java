/*
 * Shows the about screen: the layout is bound in initView, the version label is filled from the
 * installed package info, and three rows open the convention, terms and privacy pages in
 * UpLoadFileWebViewActivity. singleClick picks the page by the clicked view's id. Each page is
 * loaded from the app host plus a fixed path, with the same three extra flags. Clicks on the icon
 * are collected in two-second batches by an Rx subscription. That subscription is stored under TAG
 * with RxManger, and onDestroy cancels TAG so it ends with the screen.
 */
package com.welvivel.zidan.userinfo.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselib.AppManger;
import com.android.baselib.base.activity.BaseActivity;
import com.android.baselib.config.AppConfig;
import com.android.baselib.util.AppInfo;
import com.android.baselib.util.rxmanger.RxManger;
import com.android.baselib.util.titlebar.TitleBar;
import com.talvalia.utils.Trace;
import com.jakewharton.rxbinding3.view.RxView;
import com.welvivel.zidan.R;
import com.welvivel.zidan.userinfo.setting.SettingActivity;
import com.welvivel.zidan.views.UpLoadFileWebViewActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 功能描述:关于我们
 */
public class AboatActivity extends BaseActivity {
    TitleBar titleBar;
    TextView about_version;
    RelativeLayout convention, serverTreaty;
    ImageView icon;
    private RelativeLayout mPrivateLayout;
    private final int FASTCLICKCOUNT = 4;
    /**
     * Length in seconds of each batch window used by the icon subscription in toBackDoor.
     */
    private final int TIMEINTERVAL_SECONDS = 2;


    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        about_version = findViewById(R.id.about_version);
        convention = findViewById(R.id.convention);
        serverTreaty = findViewById(R.id.server_treaty);
        icon = findViewById(R.id.icon);
        mPrivateLayout = findViewById(R.id.privateLayout);
        titleBar.setOnTitleBarListener(this);
        // These three rows are the ones whose ids the switch in singleClick handles.
        bindNoDoubleClickListener(convention, serverTreaty, mPrivateLayout);

        PackageInfo packageInfo = SettingActivity.getPackageInfo(AppConfig.getApplicationContext());
        // If the package info is null, the label keeps its layout text; otherwise versionName
        // "1.2.0" with version code 12 gives "版本号:1.2.0(12)".
        if (packageInfo != null) {
            about_version.setText("版本号:" + packageInfo.versionName + "(" + AppInfo.getVersionCode() + ")");
        }
        toBackDoor();
    }

    /**
     * 图标点击按2秒缓冲,目前仅打印日志
     */
    private void toBackDoor() {
        Trace.d("toBackDoor");
        // buffer(2, SECONDS) delivers one list of all icon clicks in each two-second window, so
        // accept runs every two seconds while subscribed, with an empty list when nothing was
        // tapped.
        Disposable disposable = RxView.clicks(icon)
                .buffer(TIMEINTERVAL_SECONDS, TimeUnit.SECONDS)
                .subscribe(new Consumer<List<Unit>>() {
                    @Override
                    public void accept(List<Unit> firstClicks) throws Exception {
                        Trace.d("toBackDoor accept");
                        firstClicks.size();
                    }
                });
        // Registered under TAG so that cancel(TAG) in onDestroy disposes it; otherwise the timed
        // buffer would keep calling accept after the screen closes.
        RxManger.getInstance().add(TAG, disposable);
    }

    @Override
    public void singleClick(View v) {
        // Every case builds the same intent and extras, and only the URL path and page title
        // differ.
        Intent intent;
        switch (v.getId()) {
            //社会公约
            case R.id.convention:
                intent = new Intent(this, UpLoadFileWebViewActivity.class);
                intent.putExtra("input_url", AppConfig.getAppHost() + "other/treaty");
                intent.putExtra("is_from_list", true);
                intent.putExtra("back_home", false);
                intent.putExtra("actity_name", "社会公约");
                AppManger.getAppManger().startActivity(intent);
                break;
            //服务条款
            case R.id.server_treaty:
                intent = new Intent(this, UpLoadFileWebViewActivity.class);
                intent.putExtra("input_url", AppConfig.getAppHost() + "other/eula");
                intent.putExtra("is_from_list", true);
                intent.putExtra("back_home", false);
                intent.putExtra("actity_name", "服务条款");
                AppManger.getAppManger().startActivity(intent);
                break;
            case R.id.privateLayout:
                intent = new Intent(this, UpLoadFileWebViewActivity.class);
                intent.putExtra("input_url", AppConfig.getAppHost() + "other/privacy");
                intent.putExtra("is_from_list", true);
                intent.putExtra("back_home", false);
                intent.putExtra("actity_name", "隐私政策");
                AppManger.getAppManger().startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every subscription added under this activity's TAG, including the icon click
        // buffer.
        RxManger.getInstance().cancel(TAG);
    }
}
