/*
 * A confirm dialog built on BaseDialog, with a title, selectable content text and sure/cancel
 * buttons. Every constructor calls initView after the superclass constructor, so the views exist
 * before any setter or getter runs. Callers fill in the texts and attach click listeners, and the
 * getters expose the TextViews for further styling.
 */
package com.android.baselib.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.baselib.R;

public class SureCancelDialog extends BaseDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;

    public SureCancelDialog(Activity context) {
        super(context);
        initView();
    }

    public SureCancelDialog(Context context) {
        super(context);
        initView();
    }

    public SureCancelDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public SureCancelDialog(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        initView();
    }

    protected SureCancelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure_cancel, null);
        mTvSure = dialogView.findViewById(R.id.tv_sure);
        mTvCancel = dialogView.findViewById(R.id.tv_cancel);
        mTvContent = dialogView.findViewById(R.id.tv_content);
        // Lets the user select and copy the content text.
        mTvContent.setTextIsSelectable(true);
        mTvTitle = dialogView.findViewById(R.id.tvTitle);
        // With outside taps and the back key both disabled, the dialog closes only from code, such
        // as the listeners the caller sets on the buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(dialogView);
    }

    public void setTitle(String titleStr) {
        setTitle(titleStr, false);
    }

    public void setTitle(String titleStr, boolean isFakedBold) {
        // Fake bold is only ever turned on: a later call with false leaves an already bold title
        // bold.
        if (isFakedBold) {
            mTvTitle.getPaint().setFakeBoldText(true);
        }
        mTvTitle.setText(titleStr);
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public void setContent(String contenString) {
        mTvContent.setText(contenString);
    }

    public TextView getContentView() {
        return mTvContent;
    }

    public void setSure(String s) {
        mTvSure.setText(s);
    }

    public TextView getSure() {
        return mTvSure;
    }

    public void setCancel(String s) {
        mTvCancel.setText(s);
    }

    public TextView getCancelView() {
        return mTvCancel;
    }

    public void setSureListener(View.OnClickListener listener) {
        // A null listener is ignored, so a listener set earlier stays attached; setCancelListener
        // works the same way.
        if (listener == null) {
            return;
        }
        mTvSure.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        mTvCancel.setOnClickListener(listener);
    }
}
