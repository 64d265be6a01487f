/*
 * Supplies the background, colours, back icon and divider settings that TitleBar.applyStyle reads
 * once, while the bar is built. Colours are ARGB ints with an opaque 0xFF alpha. Each
 * ColorDrawable getter creates a new object on every call. Resource drawables are loaded through
 * ContextCompat with the stored context.
 */
package com.android.baselib.util.titlebar.style;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.android.baselib.R;

/**
 * 标题栏样式；默认是浅色：白底、深色文字与返回图标、浅灰分割线。子类覆盖需要改变的部分
 */
public class BaseTitleBarStyle {

    private final Context context;

    public BaseTitleBarStyle(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Lets subclasses load their own drawables with the same context.
     */
    protected Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public Drawable getBackground() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    public Drawable getLeftBackground() {
        return getDrawable(R.drawable.common_bar_selector_selectable_white);
    }

    public Drawable getBackIcon() {
        return getDrawable(R.mipmap.bar_icon_back_black);
    }

    public int getLeftColor() {
        return 0xFF666666;
    }

    public Drawable getRightBackground() {
        return getDrawable(R.drawable.common_bar_selector_selectable_white);
    }

    public int getRightColor() {
        return 0xFF666666;
    }

    public int getTitleColor() {
        return 0xFF222222;
    }

    public boolean isLineVisible() {
        return true;
    }

    public Drawable getLineDrawable() {
        return new ColorDrawable(0xFFECECEC);
    }

    /**
     * 分割线高度（px）
     */
    public int getLineSize() {
        // Raw pixels, not scaled by density, so the divider is one physical pixel thick on every
        // screen.
        return 1;
    }
}
