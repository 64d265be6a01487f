/*
 * The clip shape is built in onSizeChanged from the view's size and the two attributes read once
 * in the constructor. onDraw then clips the image to it. When both attributes are set, the oval
 * wins. With neither, the path stays empty and onDraw draws without clipping.
 */
package com.welvivel.zidan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvivel.zidan.R;

/**
 * An ImageView whose picture is clipped to rounded corners (app:riv_corner_radius) or to an oval, a circle when the
 * view is square (app:riv_oval). With neither it draws as a plain ImageView.
 */
public class RImageView extends AppCompatImageView {

    private final float mCornerRadius;
    private final boolean mOval;
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public RImageView(Context context) {
        this(context, null);
    }

    public RImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RImageView);
        // A radius in pixels; 0 or less means no rounding.
        mCornerRadius = a.getDimension(R.styleable.RImageView_riv_corner_radius, 0f);
        mOval = a.getBoolean(R.styleable.RImageView_riv_oval, false);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        // The shape covers the whole view, padding included; e.g. a 100 by 60px view with radius
        // 10 rounds each corner of that box by 10px.
        mBounds.set(0, 0, w, h);
        if (mOval) {
            mClipPath.addOval(mBounds, Path.Direction.CW);
        } else if (mCornerRadius > 0) {
            mClipPath.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mClipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Restoring to the saved count limits the clip to the image, so later drawing on the same
        // canvas is not cut.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
