/*
 * Base FragmentActivity that fixes the order of page setup and shares status-bar, navigation-bar,
 * network and permission handling. onCreate plays the open transition, makes the status bar
 * translucent when allowed, then calls the three abstract hooks in order (layout, views, data)
 * before sizing the status-bar placeholder in the new layout. Each resume pads the layout for a
 * navigation bar and registers for network changes; each pause unregisters. A progress dialog
 * field is shared by the show and cancel helpers. Permission failures are turned into
 * non-cancelable dialogs that go through the DialogManger queue instead of showing at once.
 */
package com.welvivel.zidan;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.android.baselib.AppManger;
import com.android.baselib.config.AppConfig;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.receiver.NetChangeListener;
import com.android.baselib.util.receiver.NetChangeObserver;
import com.android.baselib.util.toast.ToastUtils;
import com.android.baselib.util.versionadapter.marshmallow_6.PermissionUtil;
import com.android.baselib.view.dialog.DialogManger;
import com.android.baselib.view.dialog.SureCancelDialog;
import com.talvalia.utils.PixelDpHelper;
import com.welvivel.zidan.avsdk.chat.PrivateChatActivity;
import com.welvivel.zidan.screen.StatusBarUtil;
import com.welvivel.zidan.tool.ResUtils;
import com.welvivel.zidan.tool.ViewUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

/**
 * FragmentActivity 的基类
 */
@Deprecated
public abstract class BaseFragmentActivity extends FragmentActivity implements NetChangeObserver, PermissionUtil.RequestPermissionCallBack {

    private ProgressDialog progressDialog;
    /**
     * Returned by isStatusBarTranslucen; subclasses override that method, not this field, to turn
     * off the translucent status bar.
     */
    private boolean defaultStatusBarTranslucen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the enter animation applies to this activity's opening.
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        super.onCreate(savedInstanceState);
        if (isStatusBarTranslucen()) {
            StatusBarUtil.setTranslucent(this);
        }
        // Subclasses must set their layout here, because initializeViews finds views in it and
        // setFullScreenStatus below searches it for the status-bar holder.
        setContentView();
        initializeViews();
        initializeData();
        if (isStatusBarTranslucen()) {
            setFullScreenStatus((ViewGroup) ((ViewGroup) this.getWindow().getDecorView()).getChildAt(0));
        }

    }

    private boolean isShowRequestPermission() {
        return true;
    }


    protected abstract void setContentView();

    protected abstract void initializeViews();

    protected abstract void initializeData();

    protected void setContentView(int resId, boolean isShowTitle) {
        setContentView(resId);
    }

    protected void showProgressDialog(String msg) {
        try {
            // If showing throws, the field is cleared so a later cancelProgressDialog does nothing
            // instead of acting on a failed dialog.
            progressDialog = ProgressDialog.show(BaseFragmentActivity.this, "提示", msg);
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    protected void cancelProgressDialog() {
        try {
            // The null check covers a cancel with no dialog shown yet or after a failed show.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adaptationNavigationBar();
        /**
         * 网络状态监听注册
         */
        NetChangeListener.getInstance().register(BaseFragmentActivity.this);
    }

    protected boolean isStatusBarTranslucen() {
        return defaultStatusBarTranslucen;
    }


    private void adaptationNavigationBar() {
        StatusBarUtil.isNavigationBarExist(this, new StatusBarUtil.OnNavigationStateListener() {
            @Override
            public void onNavigationState(boolean isNavigationBarExist, int navigationBarHeight) {
                // Nothing changes when no navigation bar is reported or its height is zero or
                // less.
                if (!isNavigationBarExist || navigationBarHeight <= 0) {
                    return;
                }
                final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                final View rootView = ((ViewGroup) contentView).getChildAt(0);
                handleNavigationBar(navigationBarHeight, contentView, rootView);
            }
        });
    }

    /**
     * The content frame turns black and the root white so the margin gap reads as a black bar;
     * landscape uses a right margin, portrait a bottom margin of the bar's height.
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
    protected void onPause() {
        super.onPause();
        /**
         * 网络状态监听反注册
         */
        NetChangeListener.getInstance().unRegister(BaseFragmentActivity.this);
    }

    @Override
    public void onNetChange(boolean isConnect, NetworkUtils.NetworkType status) {
        // Only a loss of connection shows a toast; a reconnection shows nothing.
        if (!isConnect) {
            ToastUtils.show("您的网络已断开，请检查网络后重试");
        }
    }

    /**
     * 设置状态栏
     *
     * @param root_view
     */
    public static void setFullScreenStatus(View root_view) {
        // This runs only on KitKat (API 19) and later; on older versions neither view is resized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View viewStatusBar = root_view.findViewById(R.id.status_bar_holder);
            if (viewStatusBar != null) {
                viewStatusBar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = viewStatusBar.getLayoutParams();
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(ResUtils.getContext());
                // If the status-bar height reads 0, the placeholder falls back to 15 dp, so it
                // never collapses to nothing.
                if (statusBarHeight != 0) {
                    layoutParams.height = statusBarHeight;
                } else {
                    layoutParams.height = PixelDpHelper.dip2px(AppConfig.getApplicationContext(), 15);
                }
                viewStatusBar.setLayoutParams(layoutParams);
            }
            View hallsTitleBg = root_view.findViewById(R.id.main_title_bg_iv);
            if (hallsTitleBg != null) {
                ViewGroup.LayoutParams layoutParams;
                layoutParams = hallsTitleBg.getLayoutParams();
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(ResUtils.getContext());
                if (statusBarHeight != 0) {
                    // The title background becomes 62 dp plus half the status bar; at density 3
                    // with a 72 px status bar that is 186 + 36 = 222 px. When the height reads 0
                    // the old height is kept, but the params are still set again.
                    layoutParams.height = PixelDpHelper.dip2px(AppConfig.getApplicationContext(), 62) + statusBarHeight / 2;
                }
                hallsTitleBg.setLayoutParams(layoutParams);
            }

        }
    }

    @Override
    public void onRequestPermissionSuccess() {
        //相关权限都已经授权
    }

    /**
     * The dialog cannot be dismissed by touch or back, so the user must choose. The sure button
     * opens system settings; cancel closes it and clears the whole DialogManger queue. It uses id
     * and priority 1.
     */
    @Override
    public void onRequestPermissionFailure(final List<String> permissions) {
        final SureCancelDialog toSettingDialog = new SureCancelDialog(this);
        toSettingDialog.setTitle("权限申请", true);
        toSettingDialog.setSure("去开启");
        toSettingDialog.setCancel("取消");
        toSettingDialog.setContent("请在设置页面授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(permissions));
        toSettingDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
        toSettingDialog.setCanceledOnTouchOutside(false);
        toSettingDialog.setCancelable(false);
        toSettingDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSettingDialog.dismiss();
                PermissionUtil.toSysSetting();
            }
        });
        toSettingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSettingDialog.dismiss();
                DialogManger.getInstance().clear();
            }
        });
        toSettingDialog.setDialogId(1);
        toSettingDialog.setPriority(1);
        DialogManger.getInstance().pushToQueue(toSettingDialog);
        PermissionUtil.setShowNoGrantedDialogCallback();
    }

    /**
     * This runs when the user has chosen not to be asked again. The sure button asks again for the
     * same permissions through a new RxPermissions; cancel either finishes this page or closes
     * every activity. It uses id and priority 2.
     */
    @Override
    public void onRequestPermissionFailureWithAskNeverAgain(final List<String> permissions) {
        final SureCancelDialog againRequestlDialog = new SureCancelDialog(this);
        againRequestlDialog.setTitle("权限申请", true);
        againRequestlDialog.setCancel("退出");
        againRequestlDialog.setContent("请授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(permissions));
        againRequestlDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
        againRequestlDialog.setCanceledOnTouchOutside(false);
        againRequestlDialog.setCancelable(false);
        againRequestlDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againRequestlDialog.dismiss();
                PermissionUtil.requestPermission(BaseFragmentActivity.this, new RxPermissions(BaseFragmentActivity.this), permissions);
            }
        });
        againRequestlDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againRequestlDialog.dismiss();
                // 私聊页面直接finish，其它情况退出应用
                if (BaseFragmentActivity.this.isFinsish() && !permissions.contains(PermissionUtil.MUST_PERMISSION_LIST)) {
                    LogUtil.i("PermissionUtil", "直接Finish");
                    BaseFragmentActivity.this.finish();
                } else {
                    AppManger.getAppManger().killAll();
                }
            }
        });
        againRequestlDialog.setDialogId(2);
        againRequestlDialog.setPriority(2);
        DialogManger.getInstance().pushToQueue(againRequestlDialog);
        PermissionUtil.setShowNoGrantedDialogCallback();
    }

    /**
     * True only for PrivateChatActivity instances, including its subclasses.
     */
    private boolean isFinsish() {
        if (this instanceof PrivateChatActivity) {
            return true;
        } else {
            return false;
        }
    }

}
