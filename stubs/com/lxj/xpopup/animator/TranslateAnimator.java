// Stands in for XPopup 2.x's TranslateAnimator (com.lxj.xpopup), which no registry serves: slides the content view
// in from below the screen's bottom edge and back out (PopupAnimation.TranslateFromBottom, the one direction the
// app uses).
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class TranslateAnimator extends PopupAnimator {
    public TranslateAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }

    private float offscreen() {
        return targetView.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void initAnimator() {
        targetView.animate().cancel();
        targetView.setTranslationY(offscreen());
    }

    @Override
    public void animateShow() {
        targetView.animate().translationY(0).setDuration(animationDuration).start();
    }

    @Override
    public void animateDismiss() {
        targetView.animate().translationY(offscreen()).setDuration(animationDuration).start();
    }
}
