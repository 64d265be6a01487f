package com.welvivel.zidan.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvivel.zidan.R;

/**
 * A small loading box: a spinning progress and a message under it. It stays until dismissed (back does not close it).
 */
public class CustomProgressDialog extends Dialog {

    private final TextView mMessageView;

    private CustomProgressDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        setContentView(R.layout.dialog_custom_progress);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mMessageView = findViewById(R.id.custom_progress_message);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    /** An empty message hides the text line. */
    public CustomProgressDialog setMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }
}
