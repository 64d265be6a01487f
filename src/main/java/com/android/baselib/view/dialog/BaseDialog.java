/*
 * Base dialog with helpers to size and position its window, plus an id and a priority that
 * DialogManger uses for queueing. compareTo orders dialogs by ascending priority. dismiss tells
 * DialogManger only about dialogs that were showing and carry a nonzero id, so the manager hears
 * once when a queued dialog actually closes.
 */
package com.android.baselib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.android.baselib.R;

/**
 * 弹窗基类：无标题、透明窗口背景；可设宽高；带 id 与优先级，供 DialogManger 排队（优先级数值小的先显示）
 */
public class BaseDialog extends Dialog implements Comparable<BaseDialog> {

    /**
     * 0 = not managed by DialogManger
     */
    private int mDialogId;
    /**
     * Defaults to 0; a lower value sorts earlier in compareTo.
     */
    private int mPriority;

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * @param alpha   窗口透明度 0~1
     * @param gravity 窗口在屏幕中的位置
     */
    public BaseDialog(Context context, float alpha, int gravity) {
        this(context);
        // Alpha applies to the whole window, so 0.5 makes the dialog and its content half
        // transparent.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            params.gravity = gravity;
            window.setAttributes(params);
        }
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 宽度（px），高度随内容
     */
    public void setWith(int width) {
        setWH(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 宽高（px 或 LayoutParams.MATCH_PARENT / WRAP_CONTENT）
     */
    public void setWH(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            // For example, setWith(600) gives a window 600 px wide whose height wraps its content.
            window.setLayout(width, height);
        }
    }

    public void setDialogId(int dialogId) {
        mDialogId = dialogId;
    }

    public int getmDialogId() {
        return mDialogId;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    /**
     * A queued dialog (one with an id) that closes lets DialogManger show the next one.
     */
    @Override
    public void dismiss() {
        // Read before super.dismiss, since isShowing is false afterwards; dismissing a dialog that
        // is already closed, or was never shown, therefore does not notify the manager again.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && mDialogId != 0) {
            DialogManger.getInstance().onDialogDimiss();
        }
    }

    @Override
    public int compareTo(BaseDialog other) {
        // Integer.compare cannot overflow the way subtraction could; priorities 1 and 5 give a
        // negative result, so the dialog with priority 1 comes first.
        return Integer.compare(mPriority, other.mPriority);
    }
}
