package com.android.baselib.util.loading;

import android.app.Dialog;
import android.content.Context;

/**
 * 抽象出所有 Dialog 的基本属性
 */
public interface IDialog {

    /**
     * 上下文
     */
    Context getContext();

    /**
     * Dialog 对象
     */
    Dialog getDialog();

    /**
     * 是否正在显示
     */
    boolean isShowing();

    /**
     * 取消
     */
    void cancel();

    /**
     * 显示
     */
    void show();
}
