/*
 * The setters may be called before or after the dialog is created: they store the message and
 * type, and bind copies them into the views once onCreate has found them. onCreate also binds once
 * itself. Each button press and the cancel listener go through close, which dismisses and then
 * reports CLOSE_CONFIRM or CLOSE_CANCEL.
 */
package com.welvivel.zidan.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvivel.zidan.R;

/**
 * A prompt with a message and one or two buttons. Type {@link #TYPE_ONE_BUTTON} shows only the confirm button,
 * {@link #TYPE_TWO_BUTTONS} shows confirm and cancel. The listener hears once how the dialog closed.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public static final int TYPE_ONE_BUTTON = 1;
    public static final int TYPE_TWO_BUTTONS = 2;

    public static final int CLOSE_CANCEL = 0;
    public static final int CLOSE_CONFIRM = 1;

    private final CustomDialogListener mListener;
    private String mMessage;
    /**
     * Any value but TYPE_ONE_BUTTON shows both buttons.
     */
    private int mType = TYPE_TWO_BUTTONS;
    private TextView mMessageView;
    private View mCancelButton;
    private View mButtonDivider;

    public CustomDialog(Context context, CustomDialogListener listener) {
        super(context, R.style.CustomDialogStyle);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        mMessageView = findViewById(R.id.custom_dialog_message);
        mCancelButton = findViewById(R.id.custom_dialog_cancel);
        mButtonDivider = findViewById(R.id.custom_dialog_button_divider);
        findViewById(R.id.custom_dialog_confirm).setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        // Back and a touch outside count as cancel.
        setOnCancelListener(dialog -> close(CLOSE_CANCEL));
        bind();
    }

    public void setCustomMessage(String message) {
        mMessage = message;
        bind();
    }

    public void setType(int type) {
        mType = type;
        bind();
    }

    private void bind() {
        // The views exist only after onCreate; until then values are only kept, and onCreate binds
        // them.
        if (mMessageView == null) {
            return;
        }
        mMessageView.setText(mMessage);
        int cancelVisibility = mType == TYPE_ONE_BUTTON ? View.GONE : View.VISIBLE;
        mCancelButton.setVisibility(cancelVisibility);
        // The divider follows the cancel button, so no divider is left beside a lone confirm
        // button.
        mButtonDivider.setVisibility(cancelVisibility);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, which here is the cancel button, reports cancel.
        close(v.getId() == R.id.custom_dialog_confirm ? CLOSE_CONFIRM : CLOSE_CANCEL);
    }

    private void close(int closeType) {
        // Dismiss is asked for before the listener runs.
        dismiss();
        if (mListener != null) {
            mListener.onDialogClosed(closeType);
        }
    }
}
