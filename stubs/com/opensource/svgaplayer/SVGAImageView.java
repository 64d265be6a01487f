// Stands in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer), which no registry serves: plays the
// SVGADrawable it shows, frame by frame at the movie's fps, for setLoops(n) loops (0: until stopped), telling the
// callback of each frame, each repeat and the end. stopAnimation (also on leaving the window) ends it without
// onFinished.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Plays an SVGADrawable by running a linear ValueAnimator over frame indices 0 to frames - 1, each
 * loop lasting frames × 1000 / fps ms (48 frames at 24 fps: 2000 ms). Each new frame goes to the
 * drawable and to onStep. Restarting, stopping or detaching cancels the running animator, which
 * ends that run without onFinished. The drawable goes back to frame -1 however the run ends.
 */
public class SVGAImageView extends ImageView {
    private int mLoops;
    private SVGACallback mCallback;
    private ValueAnimator mAnimator;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    /** Does nothing unless the view shows an SVGADrawable. */
    public void startAnimation() {
        stopAnimation();
        Drawable shown = getDrawable();
        if (!(shown instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable drawable = (SVGADrawable) shown;
        final int frames = Math.max(drawable.getVideoItem().getFrames(), 1);
        final ValueAnimator animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(frames * 1000L / Math.max(drawable.getVideoItem().getFPS(), 1));
        animator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int mLastFrame = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                if (frame != mLastFrame) {
                    mLastFrame = frame;
                    drawable.setCurrentFrame(frame);
                    if (mCallback != null) {
                        mCallback.onStep(frame, (frame + 1) / (double) frames);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                drawable.setCurrentFrame(-1);
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!mCancelled && mCallback != null) {
                    mCallback.onFinished();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
