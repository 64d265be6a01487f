/*
 * Keeps at most one loading dialog reachable through a static reference: each make call cancels
 * the previous one, then builds a new instance from an ILoadingStyle, which creates the IDialog
 * and then receives the cancel settings. show and the static cancel act only while the dialog's
 * context is an Activity that is not finishing. Calls made without a style share a single
 * DefaultLoadingStyle.
 */
package com.android.baselib.util.loading;

import android.app.Activity;
import android.content.Context;

import com.android.baselib.util.loading.defaultloading.DefaultLoadingStyle;

/**
 * 使用方法：LoadingView.make( getActivity() ).show();
 * 可以主动隐藏对话框：LoadingView.cancel();
 */
public class LoadingView {

    // Loading 主题样式
    private static ILoadingStyle<? extends IDialog> defaultStyle = new DefaultLoadingStyle();
    // LoadingView
    private static LoadingView loadingView;
    // 主题样式持有对象
    private ILoadingStyle ILoadingStyle;
    // 抽象 Dialog 对象
    private final IDialog dialog;

    public LoadingView(Context context, boolean cancelAble, ILoadingStyle style) {
        ILoadingStyle = style;
        // The dialog must exist before the two setters run, because a style such as
        // DefaultLoadingStyle ignores them until it holds a dialog; touches outside the dialog
        // never cancel it.
        dialog = style.onCreateDialog(context);
        ILoadingStyle.setCancelable(cancelAble);
        ILoadingStyle.setCanceledOnTouchOutside(false);
    }

    public static LoadingView make(Context contexts) {
        return make(contexts, false, defaultStyle);
    }

    public static LoadingView make(Context contexts, boolean cancelAble) {
        return make(contexts, cancelAble, defaultStyle);
    }

    public static LoadingView make(Context contexts, boolean isCancel, ILoadingStyle style) {
        //不管传入什么 style，都先取消旧的，再创建新的
        cancel();
        loadingView = new LoadingView(contexts, isCancel, style);
        return loadingView;
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (isValid() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void cancel() {
        //关闭对话框并清除静态引用
        if (loadingView != null) {
            loadingView.cancelDialog();
            loadingView = null;
        }
    }

    /**
     * 获取 Dialog 对象
     */
    public IDialog getDialog() {
        return dialog;
    }

    /**
     * 获取 ILoading 对象
     */
    public ILoadingStyle getILoadingStyle() {
        return ILoadingStyle;
    }

    /**
     * 关闭对话框
     */
    private void cancelDialog() {
        if (isValid() && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Any context that is not an Activity, such as an application context, counts as invalid, so
     * show() then silently does nothing.
     */
    private boolean isValid() {
        if (dialog != null) {
            Context context = dialog.getContext();
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            }
        }
        return false;
    }
}
