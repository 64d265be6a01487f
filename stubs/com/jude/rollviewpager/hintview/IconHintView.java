// Stands in for RollViewPager's (com.jude.rollviewpager) IconHintView, which no registry serves: one drawable
// resource per page, focusResId for the current page and normalResId for the others.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconHintView extends ShapeHintView {
    private final int mFocusResId;
    private final int mNormalResId;

    public IconHintView(Context context, int focusResId, int normalResId) {
        super(context);
        mFocusResId = focusResId;
        mNormalResId = normalResId;
    }

    @Override
    protected Drawable makeFocusDrawable() {
        return getContext().getDrawable(mFocusResId);
    }

    @Override
    protected Drawable makeNormalDrawable() {
        return getContext().getDrawable(mNormalResId);
    }
}
