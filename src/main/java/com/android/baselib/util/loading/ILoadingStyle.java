package com.android.baselib.util.loading;

import android.content.Context;

/**
 * LoadingView calls both setters right after onCreateDialog, so an implementation may apply them
 * to the dialog it just created.
 */
public interface ILoadingStyle<D extends IDialog> {

    /**
     * 创建 LoadingDialog
     *
     * @param context               Context
     * @return                      IDialog
     */
    D onCreateDialog(Context context);

    /**
     * 设置是否可被取消
     *
     * @param cancelable            布尔值
     */
    void setCancelable(boolean cancelable);

    /**
     * 设置是否可被触摸取消
     *
     * @param cancel                布尔值
     */
    void setCanceledOnTouchOutside(boolean cancel);
}
