// Stands in for XPopup 2.x's ConfirmPopupView (com.lxj.xpopup), which no registry serves: a centred box with a title,
// a message and cancel / confirm buttons. Confirm calls its OnConfirmListener and, with autoDismiss, closes the
// popup; cancel calls its OnCancelListener and closes it. isHideCancel leaves the cancel button out.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Builds the confirm popup in code: an optional title, the message, then a row of equal-width
 * buttons holding cancel (unless isHideCancel) and confirm. Cancel always dismisses after its
 * listener runs, while confirm dismisses only with autoDismiss. isHideCancel is read only when
 * onCreate builds the buttons, so changing it afterwards leaves the row as built.
 */
public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    public boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate() {
        Context context = getContext();
        LinearLayout card = PopupViews.card(context, Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            card.addView(PopupViews.text(context, title, 18, PopupViews.TEXT));
        }
        TextView message = PopupViews.text(context, content, 15, PopupViews.TEXT);
        message.setPadding(0, PopupViews.dp(context, 12), 0, PopupViews.dp(context, 12));
        card.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        if (!isHideCancel) {
            TextView cancel = PopupViews.button(context, "取消", Color.GRAY);
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            });
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        TextView confirm = PopupViews.button(context, "确定", PopupViews.ACCENT);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (popupInfo.autoDismiss) {
                dismiss();
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        card.addView(buttons);
        ((ViewGroup) getPopupContentView()).addView(card, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
