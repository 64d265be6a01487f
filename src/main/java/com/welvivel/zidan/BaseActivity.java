/*
 * Base activity that draws under a translucent status bar and insets its layout for a software
 * navigation bar. Creation makes the status bar translucent. Each resume registers this activity
 * for network changes, sizes the status-bar placeholder through BaseFragmentActivity, then asks
 * StatusBarUtil about the navigation bar. Each pause unregisters, so network callbacks arrive only
 * while the activity is in the foreground.
 */
package com.welvivel.zidan;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.receiver.NetChangeListener;
import com.android.baselib.util.receiver.NetChangeObserver;
import com.welvivel.zidan.screen.StatusBarUtil;
import com.welvivel.zidan.tool.ViewUtils;

/**
 * Activity 基类
 */
@Deprecated
public class BaseActivity extends Activity implements NetChangeObserver {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        /**
         * 网络状态监听注册
         */
        NetChangeListener.getInstance().register(this);
        // The decor view's first child is passed so the shared helper can search the whole
        // inflated window for its placeholder views.
        BaseFragmentActivity.setFullScreenStatus((ViewGroup) ((ViewGroup) this.getWindow().getDecorView()).getChildAt(0));
        adaptationNavigationBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 网络状态监听反注册
         */
        NetChangeListener.getInstance().unRegister(this);
    }

    //适配虚拟按键
    private void adaptationNavigationBar() {
        StatusBarUtil.isNavigationBarExist(this, new StatusBarUtil.OnNavigationStateListener() {
            @Override
            public void onNavigationState(boolean isNavigationBarExist, int navigationBarHeight) {
                if (!isNavigationBarExist || navigationBarHeight <= 0) {
                    return;
                }
                final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                // The first child of android.R.id.content is the layout this activity set, and it
                // is the view whose margin is changed.
                final View rootView = ((ViewGroup) contentView).getChildAt(0);
                handleNavigationBar(navigationBarHeight, contentView, rootView);
            }
        });
    }

    /**
     * The content frame is painted black and the root white, so the margin gap behind the
     * navigation bar shows as black. Landscape takes a right margin and portrait a bottom margin;
     * for example, a 126 px bar in portrait gives a 126 px bottom margin.
     */
    protected void handleNavigationBar(int navigationBarHeight, View contentView, final View rootView) {
        if (contentView instanceof ViewGroup) {
            contentView.setBackgroundColor(Color.BLACK);
            rootView.setBackgroundColor(Color.WHITE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewUtils.setMarginRight(rootView, navigationBarHeight);
            } else {
                ViewUtils.setMarginBottom(rootView, navigationBarHeight);
            }
        }
    }

    @Override
    public void onNetChange(boolean isConnect, NetworkUtils.NetworkType status) {

    }
}
