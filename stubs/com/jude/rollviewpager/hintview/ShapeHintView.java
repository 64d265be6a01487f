// Stands in for RollViewPager's (com.jude.rollviewpager) hint view base, which no registry serves: a row of marks,
// one per page, with the current page's mark drawn differently.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;

public abstract class ShapeHintView extends LinearLayout implements HintView {
    private int mCurrent = -1;

    public ShapeHintView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    protected abstract Drawable makeFocusDrawable();

    protected abstract Drawable makeNormalDrawable();

    protected int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void initView(int length) {
        removeAllViews();
        mCurrent = -1;
        // A single page needs no indicator.
        setVisibility(length > 1 ? VISIBLE : GONE);
        for (int i = 0; i < length; i++) {
            ImageView mark = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(3), 0, dp(3), 0);
            mark.setImageDrawable(makeNormalDrawable());
            addView(mark, params);
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        if (current < 0 || current >= getChildCount() || current == mCurrent) {
            return;
        }
        if (mCurrent >= 0 && mCurrent < getChildCount()) {
            ((ImageView) getChildAt(mCurrent)).setImageDrawable(makeNormalDrawable());
        }
        ((ImageView) getChildAt(current)).setImageDrawable(makeFocusDrawable());
        mCurrent = current;
    }
}
