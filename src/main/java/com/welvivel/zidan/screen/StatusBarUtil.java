package com.welvivel.zidan.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Status bar and navigation bar of an activity's window.
 */
public class StatusBarUtil {

    public interface OnNavigationStateListener {
        /** Whether the window has a navigation bar, and its size across (0 if none). */
        void onNavigationState(boolean isNavigationBarExist, int navigationBarHeight);
    }

    /** Content is drawn under a transparent status bar. */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** The system's status bar height in pixels, 0 if it names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Answers once the window is laid out: the navigation bar is the stable inset at the bottom
     * (portrait) or at the right (landscape).
     */
    public static void isNavigationBarExist(Activity activity, final OnNavigationStateListener listener) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decor.getRootWindowInsets();
                int size = insets == null ? 0 : Math.max(insets.getStableInsetBottom(), insets.getStableInsetRight());
                listener.onNavigationState(size > 0, size);
            }
        });
    }
}
