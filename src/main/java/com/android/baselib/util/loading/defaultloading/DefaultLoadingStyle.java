/*
 * Builds DefaultLoadingDialog instances and applies cancel settings to the one it created most
 * recently, so the setters must be called after onCreateDialog.
 */
package com.android.baselib.util.loading.defaultloading;

import android.content.Context;

import com.android.baselib.util.loading.IDialog;
import com.android.baselib.util.loading.ILoadingStyle;

public class DefaultLoadingStyle implements ILoadingStyle {
    //默认的Loading组件
    private DefaultLoadingDialog mDefaultLoadingDialog;

    @Override
    public IDialog onCreateDialog(Context context) {
        mDefaultLoadingDialog = new DefaultLoadingDialog(context);
        return mDefaultLoadingDialog;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Before any dialog exists both setters do nothing; because one style object can be
        // shared, settings reach whichever dialog it created last.
        if (mDefaultLoadingDialog != null && mDefaultLoadingDialog.getDialog() != null) {
            mDefaultLoadingDialog.getDialog().setCancelable(cancelable);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (mDefaultLoadingDialog != null && mDefaultLoadingDialog.getDialog() != null) {
            mDefaultLoadingDialog.getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }
}
