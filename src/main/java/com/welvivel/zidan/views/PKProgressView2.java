package com.welvivel.zidan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welvivel.zidan.R;

/**
 * The PK score bar: the own side's score fills from the left in red, the other side's from the right in blue, split in
 * proportion to the two scores (half and half while both are 0), each score written on its side.
 */
public class PKProgressView2 extends View {

    private final Paint mMinePaint = new Paint();
    private final Paint mOtherPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextPadding;
    private long mMineScore;
    private long mOtherScore;

    public PKProgressView2(Context context) {
        this(context, null);
    }

    public PKProgressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinePaint.setColor(ContextCompat.getColor(context, R.color.pk_progress_mine));
        mOtherPaint.setColor(ContextCompat.getColor(context, R.color.pk_progress_other));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.pk_progress_text));
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(11 * density);
        mTextPadding = 6 * density;
    }

    /** Back to the start of a PK: both scores 0, the bar split in the middle. */
    public void reset() {
        mMineScore = 0;
        mOtherScore = 0;
        invalidate();
    }

    /** One side's score (the own side's when mine), the bar split again by the two scores. */
    public void setScore(boolean mine, long score) {
        if (mine) {
            mMineScore = score;
        } else {
            mOtherScore = score;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        long total = mMineScore + mOtherScore;
        float split = total == 0 ? w / 2f : w * mMineScore / (float) total;
        canvas.drawRect(0, 0, split, h, mMinePaint);
        canvas.drawRect(split, 0, w, h, mOtherPaint);
        float baseline = (h - mTextPaint.ascent() - mTextPaint.descent()) / 2f;
        canvas.drawText(String.valueOf(mMineScore), mTextPadding, baseline, mTextPaint);
        String other = String.valueOf(mOtherScore);
        canvas.drawText(other, w - mTextPadding - mTextPaint.measureText(other), baseline, mTextPaint);
    }
}
