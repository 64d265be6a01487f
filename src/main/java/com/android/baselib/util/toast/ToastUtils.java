/*
 * Shows toasts through one lazily created strategy. show drops empty text and passes the rest to
 * ToastStrategy. The strategy posts the work to the main looper, where it cancels the previous
 * toast and builds a new system Toast from the Application held by AppConfig. An IToastStyle, if
 * one is bound, supplies the view and position of each new toast.
 */
package com.android.baselib.util.toast;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baselib.config.AppConfig;
import com.android.baselib.util.toast.config.IToast;
import com.android.baselib.util.toast.config.IToastStrategy;
import com.android.baselib.util.toast.config.IToastStyle;

/**
 * 吐司工具：可在任意线程调用，新的吐司替换正在显示的那个；空文字不显示
 */
public class ToastUtils {

    private static IToastStrategy sStrategy;

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        getStrategy().showToast(text);
    }

    /**
     * A string resource's text.
     */
    public static void show(int id) {
        // Resolved with the application context; the string is then passed to show(CharSequence),
        // which drops it if it is empty.
        show(AppConfig.getApplicationContext().getString(id));
    }

    /**
     * Synchronized so that two threads calling for the first time cannot create two strategies.
     */
    private static synchronized IToastStrategy getStrategy() {
        if (sStrategy == null) {
            sStrategy = new ToastStrategy();
            // The cast requires AppConfig to return an Application instance; any other Context
            // throws ClassCastException.
            sStrategy.registerStrategy((Application) AppConfig.getApplicationContext());
        }
        return sStrategy;
    }

    /**
     * 默认策略：在主线程上用系统 Toast 显示；绑定了样式时用样式的布局与位置
     */
    private static class ToastStrategy implements IToastStrategy {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private Application application;
        private IToastStyle<?> style;
        private IToast toast;

        @Override
        public void registerStrategy(Application application) {
            this.application = application;
        }

        @Override
        public void showToast(final CharSequence text) {
            // Posting to the main looper lets callers use any thread; the toast field is only
            // touched inside these posted tasks, which run on the main thread.
            mainHandler.post(() -> {
                // Cancelling before creating keeps at most one of these toasts on screen, with the
                // newest text winning.
                cancelToast();
                toast = createToast(application);
                toast.setText(text);
                // The length picks the duration: 21 or more characters show for LENGTH_LONG, 20 or
                // fewer for LENGTH_SHORT.
                toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            });
        }

        @Override
        public void cancelToast() {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }

        @Override
        public void bindStyle(IToastStyle<?> style) {
            this.style = style;
        }

        @SuppressLint("ShowToast")
        @Override
        public IToast createToast(Application application) {
            // Created with empty text, because the real text is set afterwards through
            // IToast.setText.
            SystemToast systemToast = new SystemToast(Toast.makeText(application, "", Toast.LENGTH_SHORT));
            if (style != null) {
                // The style's view replaces the default toast layout before gravity and margins
                // are applied.
                systemToast.setView(style.createView(application));
                systemToast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
                systemToast.setMargin(style.getHorizontalMargin(), style.getVerticalMargin());
            }
            return systemToast;
        }
    }

    /**
     * 系统 Toast 的包装；自定义布局是 TextView 时文字写进它
     */
    private static class SystemToast implements IToast {
        private final Toast toast;
        /**
         * Set only when the custom view is itself a TextView; otherwise it is null and setText
         * goes to the Toast.
         */
        private TextView messageView;

        SystemToast(Toast toast) {
            this.toast = toast;
        }

        @Override
        public void show() {
            toast.show();
        }

        @Override
        public void cancel() {
            toast.cancel();
        }

        @Override
        public void setText(CharSequence text) {
            if (messageView != null) {
                messageView.setText(text);
            } else {
                toast.setText(text);
            }
        }

        @Override
        public void setDuration(int duration) {
            toast.setDuration(duration);
        }

        @Override
        public void setView(View view) {
            toast.setView(view);
            messageView = view instanceof TextView ? (TextView) view : null;
        }

        @Override
        public void setGravity(int gravity, int xOffset, int yOffset) {
            toast.setGravity(gravity, xOffset, yOffset);
        }

        @Override
        public void setMargin(float horizontalMargin, float verticalMargin) {
            toast.setMargin(horizontalMargin, verticalMargin);
        }
    }
}
