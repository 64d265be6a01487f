package com.welvivel.zidan.avsdk.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen (translucent status bar) activity, adjustResize does not shrink the content
 * when the soft keyboard opens (Android issue 5497). This sizes the content's first child to the
 * visible part of the window on each layout, so the keyboard no longer covers the input.
 */
public class AndroidBug5497Workaround {

    private final View child;
    private final ViewGroup.LayoutParams params;
    private final int originalHeight;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = child.getLayoutParams();
        originalHeight = params.height;
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = child.getRootView().getHeight();
        // More than a quarter hidden: the keyboard is up; else the layout's own height comes back.
        params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : originalHeight;
        child.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
