/*
 * Centred popup with cancel and confirm buttons and replaceable body text. Text set before the
 * views exist is stored and applied in onCreate; each button calls its stored listener before the
 * dialog closes.
 */
package com.welvivel.zidan.v2.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.welvivel.zidan.R;

public class PermissionAllowDialog extends CenterPopupView implements View.OnClickListener {

    OnCancelListener cancelListener;
    OnConfirmListener confirmListener;
    TextView tv_title, tv_content, tv_cancel, tv_confirm;
    private String contentAllowStr;
    private Context mContext;

    public PermissionAllowDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Leaves the layout's default text in place when the content is null or empty.
        if (contentAllowStr != null && contentAllowStr.length()>0){
            tv_content.setText(contentAllowStr);
        }
    }

    /**
     * Can be called before or after onCreate: before it, tv_content is still null, so only the
     * stored string is kept for onCreate to apply.
     */
    public void setAllowContent(String content){
        if (tv_content != null){
            tv_content.setText("" + content);
        }
        this.contentAllowStr = content;
    }

    public PermissionAllowDialog setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            // Cancel always dismisses; confirm below dismisses only when the popup's autoDismiss
            // option is set.
            dismiss();
        } else if (v == tv_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (popupInfo.autoDismiss)
                dismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_protocol_allow;
    }

}
