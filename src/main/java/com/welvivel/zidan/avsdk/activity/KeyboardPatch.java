/*
 * Keeps a view above the soft keyboard by setting its bottom padding to the height the keyboard
 * covers. A static patch method builds the instance for the activity's content area or for a given
 * view. enable sets the window's soft input mode and registers a global layout listener on the
 * decor view. disable sets another mode and removes that same listener, so the two calls should be
 * paired. The listener drops the padding again once nothing is covered.
 */
package com.welvivel.zidan.avsdk.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OSUtils;

public class KeyboardPatch {

    private Activity mActivity;
    private View mContentView;
    private View mDecorView;

    /**
     * True when the padded view is not the activity's content view. Only the content view can get
     * the extra navigation bar height.
     */
    private boolean flag = false;

    private KeyboardPatch(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    private KeyboardPatch(Activity activity, View contentView) {
        mActivity = activity;
        mDecorView = activity.getWindow().getDecorView();
        mContentView = contentView;
        // Compares against the content view looked up again here, so passing the content view
        // explicitly behaves like the one-argument form.
        if (contentView.equals(activity.findViewById(android.R.id.content))) {
            flag = false;
        } else {
            flag = true;
        }
    }

    /**
     * 以 Activity 的内容区域作为需要调整底部内边距的视图
     */
    public static KeyboardPatch patch(Activity activity) {
        return new KeyboardPatch(activity);
    }

    /**
     * 以指定视图作为需要调整底部内边距的视图
     */
    public static KeyboardPatch patch(Activity activity, View contentView) {
        return new KeyboardPatch(activity, contentView);
    }

    public void enable() {
        enable(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void enable(int softInputMode) {
        mActivity.getWindow().setSoftInputMode(softInputMode);
        // The listener is attached only on API 19 and above. Below that, the call only sets the
        // soft input mode.
        if (Build.VERSION.SDK_INT >= 19) {
            mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void disable() {
        disable(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void disable(int softInputMode) {
        mActivity.getWindow().setSoftInputMode(softInputMode);
        if (Build.VERSION.SDK_INT >= 19) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Held in a field so that disable removes the exact instance that enable added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    mDecorView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = mDecorView.getContext().getResources().getDisplayMetrics().heightPixels;
                    // The visible frame's bottom is compared with the full screen height. For
                    // example, a 1920 pixel screen with the frame ending at 1200 gives 720, which
                    // becomes the bottom padding.
                    int heightDifference = screenHeight - r.bottom;
                    if (heightDifference > 0) {// 软键盘显示：底部内边距设为被遮挡的高度
                        // Skipping when the padding already matches avoids a setPadding call on
                        // every layout pass. setPadding also zeroes the left, top and right
                        // padding.
                        if (mContentView.getPaddingBottom() != heightDifference) {
                            // 使用内容区域、低版本或 EMUI3.1 且开启了导航栏适配时，再加上导航栏高度
                            if (!flag && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || OSUtils.isEMUI3_1()) && ImmersionBar.with(mActivity).getBarParams().navigationBarEnable) {
                                mContentView.setPadding(0, 0, 0, heightDifference + ImmersionBar.getNavigationBarHeight(mActivity));
                            } else {
                                mContentView.setPadding(0, 0, 0, heightDifference);
                            }
                        }
                    } else {
                        // Acts only while some bottom padding remains, so later layouts with the
                        // keyboard hidden and zero padding change nothing.
                        if (mContentView.getPaddingBottom() != 0) {
                            // 软键盘隐藏：同样条件下只保留导航栏高度，否则清除内边距
                            if (!flag && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || OSUtils.isEMUI3_1()) && ImmersionBar.with(mActivity).getBarParams().navigationBarEnable) {
                                mContentView.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(mActivity));
                            } else {
                                mContentView.setPadding(0, 0, 0, 0);
                            }

                        }
                    }
                }
            };

}
