/*
 * Shows a bottom-anchored menu with take-photo, album and cancel buttons, and reports the tapped
 * choice through OnMenuClickListener. Every constructor hands its arguments to BaseDialog and then
 * calls initView, which builds the content and routes the buttons to onClick. onClick passes the
 * choice to the listener, if one is set, and closes the dialog.
 */
package com.welvivel.zidan.userinfo.modify;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.baselib.view.dialog.BaseDialog;
import com.welvivel.zidan.R;

public class AvatarModifyMenuDialog extends BaseDialog implements View.OnClickListener {

    Button takephoto;
    Button album;
    Button cancel;

    private OnMenuClickListener mOnMenuClickListener;

    public AvatarModifyMenuDialog(Context context) {
        super(context);
        initView(context);
    }

    public AvatarModifyMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public AvatarModifyMenuDialog(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        initView(context);
    }

    protected AvatarModifyMenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * This runs after super(...), so getWindow() is already available. It inflates the layout with
     * no parent and pins the window to the bottom at full width and content height. It makes this
     * dialog the click handler of all three buttons before setting the content.
     */
    private void initView(Context context) {
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_avatar_menu,null);
        takephoto=view.findViewById(R.id.takephoto);
        album=view.findViewById(R.id.album);
        cancel=view.findViewById(R.id.cancel);

        getWindow().setWindowAnimations(R.style.LivePreBeautyDialog);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        setWH(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

        takephoto.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setContentView(view);
    }

    /**
     * The listener may be left unset or set to null; a tap then only dismisses the dialog.
     */
    public void setOnMenuClickListener(OnMenuClickListener l){
        this.mOnMenuClickListener=l;
    }

    @Override
    public void onClick(View v) {
        int vid=v.getId();
        // Each of the three buttons notifies the listener first and dismisses afterwards, so the
        // callback runs while the dialog is still showing. Any other id falls through the switch
        // and does nothing.
        switch (vid){
            case R.id.takephoto:
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onTakePhoto();
                }
                dismiss();
                break;
            case R.id.album:
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onGallery();
                }
                dismiss();
                break;
            case R.id.cancel:
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onCancel();
                }
                dismiss();
                break;
        }
    }


    public interface OnMenuClickListener{
        void onTakePhoto();
        void onGallery();
        void onCancel();
    }

}
