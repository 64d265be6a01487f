package com.welvivel.zidan.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width popup with a layout as its content, shown at the bottom of the window that holds the anchor view.
 * setContentView must come before findId and showBottom.
 */
public class PopupWindowUtil {

    private final View mAnchor;
    private final PopupWindow mPopupWindow;
    private View mContentView;

    public PopupWindowUtil(View anchor) {
        mAnchor = anchor;
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // A background lets touches outside reach the popup, so setOutsideTouchable can close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setContentView(int layoutId) {
        mContentView = LayoutInflater.from(mAnchor.getContext()).inflate(layoutId, null);
        mPopupWindow.setContentView(mContentView);
    }

    public View findId(int id) {
        return mContentView.findViewById(id);
    }

    /** Whether a touch outside the popup closes it. */
    public void setOutsideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    public void showBottom() {
        mPopupWindow.showAtLocation(mAnchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
