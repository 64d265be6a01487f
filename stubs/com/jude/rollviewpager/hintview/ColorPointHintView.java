// Stands in for RollViewPager's (com.jude.rollviewpager) ColorPointHintView, which no registry serves: round dots,
// the current page's in focusColor and the others in normalColor.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ColorPointHintView extends ShapeHintView {
    private final int mFocusColor;
    private final int mNormalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        mFocusColor = focusColor;
        mNormalColor = normalColor;
    }

    private Drawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(dp(6), dp(6));
        return dot;
    }

    @Override
    protected Drawable makeFocusDrawable() {
        return dot(mFocusColor);
    }

    @Override
    protected Drawable makeNormalDrawable() {
        return dot(mNormalColor);
    }
}
