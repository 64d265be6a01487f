// Stands in for ViewAnimator (com.github.florent37.viewanimator), which no registry serves: a fluent front for
// property animators. animate(views) starts an AnimationBuilder; its start() plays the gathered animators together
// in an AnimatorSet, calls onStart when they begin and onStop when they end or are cancelled.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;

public class ViewAnimator {
    private final AnimatorSet animatorSet = new AnimatorSet();

    ViewAnimator(AnimationBuilder builder) {
        for (ObjectAnimator animator : builder.animators) {
            animator.setRepeatCount(builder.repeatCount);
            animator.setRepeatMode(builder.repeatMode);
        }
        animatorSet.playTogether(new ArrayList<Animator>(builder.animators));
        animatorSet.setDuration(builder.duration);
        animatorSet.setStartDelay(builder.startDelay);
        if (builder.interpolator != null) {
            animatorSet.setInterpolator(builder.interpolator);
        }
        final AnimationListener.Start startListener = builder.startListener;
        final AnimationListener.Stop stopListener = builder.stopListener;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    void start() {
        animatorSet.start();
    }

    public void cancel() {
        animatorSet.cancel();
    }
}
