// Stands in for SVGAPlayer's SVGADrawable (com.opensource.svgaplayer), which no registry serves: the drawable of a
// movie, sized to its view box. The movie's frames are not rendered; the dynamic texts are drawn at the centre while
// it plays. Dynamic images (given by URL) are not fetched.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.Map;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity mVideoItem;
    private final SVGADynamicEntity mDynamicItem;
    private int mCurrentFrame = -1;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        mVideoItem = videoItem;
        mDynamicItem = dynamicItem;
    }

    SVGAVideoEntity getVideoItem() {
        return mVideoItem;
    }

    /** -1 when not playing. */
    void setCurrentFrame(int frame) {
        if (frame != mCurrentFrame) {
            mCurrentFrame = frame;
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(mVideoItem.getViewBoxWidth());
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(mVideoItem.getViewBoxHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCurrentFrame < 0) {
            return;
        }
        for (Map.Entry<String, String> text : mDynamicItem.dynamicText.entrySet()) {
            TextPaint paint = mDynamicItem.dynamicTextPaint.get(text.getKey());
            canvas.drawText(text.getValue(), getBounds().exactCenterX(), getBounds().exactCenterY(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        for (TextPaint paint : mDynamicItem.dynamicTextPaint.values()) {
            paint.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (TextPaint paint : mDynamicItem.dynamicTextPaint.values()) {
            paint.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
