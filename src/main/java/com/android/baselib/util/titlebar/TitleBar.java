/*
 * Builds a title bar entirely in code. The constructor creates three TextViews and a divider and
 * lays them out in the FrameLayout. It colours them from a BaseTitleBarStyle, then reads the bar_*
 * layout attributes, so text and an icon given in XML override the style's defaults. Clicks on the
 * three views all go to this class's onClick, which forwards them to the single
 * OnTitleBarListener, if one is set. The setters return the bar so calls can be chained.
 */
package com.android.baselib.util.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.baselib.R;
import com.android.baselib.util.titlebar.style.BaseTitleBarStyle;

/**
 * 标题栏：左边返回（图标 + 文字）、居中标题、右边文字按钮、底部分割线。
 * 布局属性：bar_title、bar_left_title、bar_right_title、bar_left_icon（不设时为返回箭头）
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each text view is at least 48dp tall, with 12dp of padding on its left and right.
        int barHeight = dp(48);
        int padding = dp(12);

        mLeftView = newTextView(context, 15, Gravity.START | Gravity.CENTER_VERTICAL, barHeight, padding);
        mLeftView.setCompoundDrawablePadding(dp(4));
        mTitleView = newTextView(context, 17, Gravity.CENTER, barHeight, padding);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mRightView = newTextView(context, 15, Gravity.END | Gravity.CENTER_VERTICAL, barHeight, padding);
        mLineView = new View(context);

        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Reserves 64dp on each side for the left and right buttons; a title wider than the
        // remaining space is cut with an ellipsis at its end, because it is single-line.
        titleParams.leftMargin = titleParams.rightMargin = dp(64);
        addView(mTitleView, titleParams);
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        BaseTitleBarStyle style = new BaseTitleBarStyle(context);
        // Added last, so the divider is drawn above the other views along the bottom edge; its
        // height in raw pixels comes from the style.
        addView(mLineView, new LayoutParams(LayoutParams.MATCH_PARENT, style.getLineSize(), Gravity.BOTTOM));
        // Order matters: applyStyle installs the style's back icon, and the attribute read below
        // replaces it only when bar_left_icon is present. Swapping the two steps would let the
        // style overwrite the XML icon.
        applyStyle(style);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // getString returns null when an attribute is absent, which leaves that view without text.
        mTitleView.setText(array.getString(R.styleable.TitleBar_bar_title));
        mLeftView.setText(array.getString(R.styleable.TitleBar_bar_left_title));
        mRightView.setText(array.getString(R.styleable.TitleBar_bar_right_title));
        if (array.hasValue(R.styleable.TitleBar_bar_left_icon)) {
            setLeftIcon(array.getDrawable(R.styleable.TitleBar_bar_left_icon));
        }
        // The TypedArray must not be read after recycle.
        array.recycle();

        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    private TextView newTextView(Context context, int textSizeSp, int gravity, int minHeight, int padding) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setGravity(gravity);
        view.setMinHeight(minHeight);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    private int dp(float value) {
        // Converts dp to pixels using the display density and truncates the result; for example,
        // dp(12) at density 1.5 gives 18 px and dp(48) at density 3 gives 144 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void applyStyle(BaseTitleBarStyle style) {
        setBackground(style.getBackground());
        mLeftView.setBackground(style.getLeftBackground());
        mLeftView.setTextColor(style.getLeftColor());
        setLeftIcon(style.getBackIcon());
        mTitleView.setTextColor(style.getTitleColor());
        mRightView.setBackground(style.getRightBackground());
        mRightView.setTextColor(style.getRightColor());
        mLineView.setBackground(style.getLineDrawable());
        mLineView.setVisibility(style.isLineVisible() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored, though the views still react to touch through
        // their backgrounds.
        if (mListener == null) {
            return;
        }
        // Compared by reference to pick which callback fires; other views produce no call.
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setLeftTitle(CharSequence title) {
        mLeftView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(CharSequence title) {
        mRightView.setText(title);
        return this;
    }

    /**
     * null 去掉左边图标
     */
    public TitleBar setLeftIcon(Drawable drawable) {
        if (drawable != null) {
            // setCompoundDrawables draws a drawable only within its bounds, so the intrinsic size
            // is applied first; otherwise the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        mLeftView.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
