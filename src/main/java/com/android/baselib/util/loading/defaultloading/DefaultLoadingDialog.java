/*
 * Adapts a LoadingDialog to the IDialog interface and keeps the context it was built with, so
 * callers can check whether that context is still usable.
 */
package com.android.baselib.util.loading.defaultloading;

import android.app.Dialog;
import android.content.Context;

import com.android.baselib.util.loading.IDialog;
import com.android.baselib.view.dialog.LoadingDialog;

public class DefaultLoadingDialog implements IDialog {
    // 上下文
    private Context mContext;
    // 默认 Dialog 对象
    private LoadingDialog mLoadingDialog;

    public DefaultLoadingDialog(Context context) {
        this.mContext = context;
        mLoadingDialog = new LoadingDialog(mContext);
    }

    /**
     * 获取 Context 上下文
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取 Loading Dialog
     */
    @Override
    public Dialog getDialog() {
        return mLoadingDialog;
    }

    /**
     * 判断 Dialog 是否显示
     */
    @Override
    public boolean isShowing() {
        // The null checks here and in cancel and show turn each call into a no-op when no dialog
        // is held, and isShowing then reports false.
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    /**
     * 取消显示 Dialog
     */

    @Override
    public void cancel() {
        if (mLoadingDialog != null)
            mLoadingDialog.cancel();
    }

    /**
     * 显示 Dialog
     */
    @Override
    public void show() {
        if (mLoadingDialog != null)
            mLoadingDialog.show();
    }
}
