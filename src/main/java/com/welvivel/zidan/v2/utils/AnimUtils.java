/*
 * Static factories for Android view animations: each builds one animation, sets its duration and,
 * where the factory takes them, a start offset and a decelerating interpolator, then returns it
 * unstarted so the caller can combine it into a set or start it.
 */
package com.welvivel.zidan.v2.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /**
     * Scales both axes by the same factors about the view's own centre (pivot 0.5 of its size), so
     * start 2.0 and end 1.0 shrinks a doubled view back to its normal size.
     */
    public static ScaleAnimation scaleAnim(long duration, float start, float end, long startOffset) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(start, end, start, end,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(startOffset);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(duration);
        return scaleAnimation;
    }

    /**
     * Rotates about the view's centre with no interpolator or offset; with duration 0 the end
     * angle takes effect at once.
     */
    public static RotateAnimation rotateAnim(long duration, int start, float end) {
        RotateAnimation rotateAnimation = new RotateAnimation(start, end,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        return rotateAnimation;
    }

    public static TranslateAnimation translationAnim(long duration, float startX, float endX, float startY, float endY, long startOffset) {
        // This constructor takes absolute pixel offsets from the view's own position, so endY -400
        // lifts the view 400 pixels.
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, startY, endY);
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setStartOffset(startOffset);
        return translateAnimation;
    }

    public static AlphaAnimation alphaAnim(float start, float end, long duration, long offset) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(start ,end);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setStartOffset(offset);
        return alphaAnimation;
    }

}
