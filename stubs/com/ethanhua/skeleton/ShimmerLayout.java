// Stands in for the shimmer of Skeleton (com.ethanhua.skeleton), which no registry serves: a frame that sweeps a band
// of its colour across its placeholder content, over and over while it is attached.
package com.ethanhua.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.FrameLayout;

class ShimmerLayout extends FrameLayout {
    private static final int SWEEP_MS = 1200;

    private final int mColor;
    private final Paint mPaint = new Paint();
    private ValueAnimator mSweep;
    private float mProgress;

    ShimmerLayout(Context context, int color) {
        super(context);
        mColor = color;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSweep = ValueAnimator.ofFloat(0f, 1f);
        mSweep.setDuration(SWEEP_MS);
        mSweep.setRepeatCount(ValueAnimator.INFINITE);
        mSweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSweep.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mSweep.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        if (width == 0) {
            return;
        }
        // A band half the width wide, moving from fully left of the view to fully right of it.
        float band = width / 2f;
        float left = -band + mProgress * (width + band);
        mPaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{Color.TRANSPARENT, mColor, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, getHeight(), mPaint);
    }
}
