/*
 * A single toast that ToastUtils' strategy creates, fills with text, duration, view, gravity and
 * margins, then shows or cancels.
 */
package com.android.baselib.util.toast.config;

import android.view.View;

/**
 * 吐司对象接口（IToastStrategy.createToast 创建）
 */
public interface IToast {

    void show();

    void cancel();

    void setText(CharSequence text);

    void setDuration(int duration);

    void setView(View view);

    void setGravity(int gravity, int xOffset, int yOffset);

    void setMargin(float horizontalMargin, float verticalMargin);
}
