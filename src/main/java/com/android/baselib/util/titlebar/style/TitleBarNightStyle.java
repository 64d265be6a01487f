/*
 * Dark title bar theme that overrides the BaseTitleBarStyle hooks. It gives a black background,
 * black selectable left and right backgrounds, a white back icon, translucent white left, right
 * and title text, and a visible white divider line of size one.
 */
package com.android.baselib.util.titlebar.style;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.android.baselib.R;

public class TitleBarNightStyle extends BaseTitleBarStyle {

    public TitleBarNightStyle(Context context) {
        super(context);
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(0xFF000000);
    }

    @Override
    public Drawable getLeftBackground() {
        return getDrawable(R.drawable.common_bar_selector_selectable_black);
    }

    @Override
    public Drawable getBackIcon() {
        return getDrawable(R.mipmap.bar_icon_back_white);
    }

    /**
     * Colors are ARGB ints: the 0xCC alpha is about 80% opaque white, and the title's 0xEE alpha
     * on the title color is about 93%.
     */
    @Override
    public int getLeftColor() {
        return 0xCCFFFFFF;
    }

    @Override
    public Drawable getRightBackground() {
        return getDrawable(R.drawable.common_bar_selector_selectable_black);
    }

    @Override
    public int getRightColor() {
        return 0xCCFFFFFF;
    }

    @Override
    public int getTitleColor() {
        return 0xEEFFFFFF;
    }

    @Override
    public boolean isLineVisible() {
        // The divider is shown for this style; getLineDrawable gives its color and getLineSize its
        // thickness.
        return true;
    }

    @Override
    public Drawable getLineDrawable() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public int getLineSize() {
        return 1;
    }
}
