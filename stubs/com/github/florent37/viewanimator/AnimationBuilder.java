// Stands in for ViewAnimator's AnimationBuilder (com.github.florent37.viewanimator), which no registry serves:
// gathers property animations of some views (scale, alpha, translationX, each through the given values) and the
// settings they share; start() plays them together.
package com.github.florent37.viewanimator;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Only scale, alpha and translationX animations are offered here; the library's AnimationBuilder
 * also has translationY, rotation and many more, and chains further steps with thenAnimate.
 */
public class AnimationBuilder {
    private final View[] views;
    final List<ObjectAnimator> animators = new ArrayList<>();
    /**
     * Animations in this stub last 300 ms unless duration() is called, whereas ViewAnimator
     * defaults to 3000 ms.
     */
    long duration = 300;
    long startDelay;
    int repeatCount;
    int repeatMode = ObjectAnimator.RESTART;
    Interpolator interpolator;
    AnimationListener.Start startListener;
    AnimationListener.Stop stopListener;

    AnimationBuilder(View... views) {
        this.views = views;
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    public AnimationBuilder scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    public AnimationBuilder alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", x);
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    /** How many times each animation plays again; ValueAnimator.INFINITE (-1) for ever. */
    public AnimationBuilder repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    /** ValueAnimator.RESTART or ValueAnimator.REVERSE. */
    public AnimationBuilder repeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        this.startListener = startListener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        ViewAnimator animator = new ViewAnimator(this);
        animator.start();
        return animator;
    }
}
