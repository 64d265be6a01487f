// Stands in for SuperTextView (com.allen.library), which no registry serves: a settings row with a label on the left
// (the layout's android:text) and a value on the right, which can carry a drawable after it; a click on the row
// reaches the OnSuperTextViewClickListener.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SuperTextView extends RelativeLayout {
    public interface OnSuperTextViewClickListener {
        void onClickListener(SuperTextView superTextView);
    }

    private final TextView mLeftTextView;
    private final TextView mRightTextView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = dp(15);
        mLeftTextView = new TextView(context);
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Only android:text is read from the layout here, and every other attribute is ignored,
        // whereas the library's own view also reads its custom attributes from the layout.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mLeftTextView.setText(a.getText(0));
        a.recycle();
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left.addRule(ALIGN_PARENT_START);
        left.addRule(CENTER_VERTICAL);
        left.setMarginStart(padding);
        addView(mLeftTextView, left);

        mRightTextView = new TextView(context);
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mRightTextView.setCompoundDrawablePadding(dp(8));
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        right.addRule(ALIGN_PARENT_END);
        right.addRule(CENTER_VERTICAL);
        right.setMarginEnd(padding);
        addView(mRightTextView, right);
        setMinimumHeight(dp(50));
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public SuperTextView setRightString(CharSequence text) {
        mRightTextView.setText(text);
        return this;
    }

    /** The drawable after the right text, at most 40 dp high, keeping its proportions. */
    public SuperTextView setRightTvDrawableRight(Drawable drawable) {
        if (drawable != null) {
            int height = Math.min(drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dp(40), dp(40));
            int width = drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0
                    ? height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : height;
            drawable.setBounds(0, 0, width, height);
        }
        mRightTextView.setCompoundDrawablesRelative(null, null, drawable, null);
        return this;
    }

    public SuperTextView setOnSuperTextViewClickListener(final OnSuperTextViewClickListener listener) {
        setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickListener(SuperTextView.this);
            }
        });
        return this;
    }
}
