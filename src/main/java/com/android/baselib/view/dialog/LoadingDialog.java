/*
 * A BaseDialog whose content is the base library's loading layout, set once in the constructor.
 */
package com.android.baselib.view.dialog;

import android.content.Context;

import com.android.baselib.R;

/**
 * 加载中弹窗：转圈与“加载中...”文字，居中
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.baselib_dialog_loading);
    }
}
