/*
 * Draws one circle per page in a horizontal row centred in the view, with the current page's
 * circle in the selected colour. setNumber and setPosition keep mPosition within 0 to mNumber-1,
 * or at 0 when there are no pages. onMeasure sizes the view to fit the row plus padding, and
 * onDraw lays out the row from the same radius and gap.
 */
package com.welvivel.zidan.avsdk.roombanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welvivel.zidan.R;

/**
 * A row of dots, one a page, the current page's dot lit.
 */
public class BannerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private final int mSelectedColor;
    private final int mNormalColor;
    private int mNumber;
    private int mPosition;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The 3 dp radius and 6 dp gap are turned into pixels once. At density 2 each dot is 12 px
        // across with 12 px between dots.
        mRadius = 3 * density;
        mGap = 6 * density;
        mSelectedColor = ContextCompat.getColor(context, R.color.roombanner_indicator_selected);
        mNormalColor = ContextCompat.getColor(context, R.color.roombanner_indicator_normal);
    }

    /**
     * The number of pages; the lit dot stays within them.
     */
    public void setNumber(int number) {
        // A negative count becomes 0. If 5 pages have page 4 lit, setNumber(3) moves the lit dot
        // to 2, and setNumber(0) puts it at 0. requestLayout is needed because the measured width
        // depends on the count.
        mNumber = Math.max(0, number);
        if (mPosition >= mNumber) {
            mPosition = Math.max(0, mNumber - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Lights the dot of this page; a page out of range is ignored.
     */
    public void setPosition(int position) {
        // Asking for the page that is already lit returns early, so no redraw is requested.
        if (position < 0 || position >= mNumber || position == mPosition) {
            return;
        }
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 dots at radius 6 px and gap 12 px the width is 3*12 + 2*12 = 60 px plus padding.
        // With no pages the gap term is held at 0, so only the padding is left.
        int width = (int) Math.ceil(mNumber * 2 * mRadius + Math.max(0, mNumber - 1) * mGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumber <= 0) {
            return;
        }
        float rowWidth = mNumber * 2 * mRadius + (mNumber - 1) * mGap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // x starts at the first dot's centre: the left padding, plus half the space the row leaves
        // free, plus one radius.
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mNumber; i++) {
            mPaint.setColor(i == mPosition ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
