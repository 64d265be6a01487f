// Stands in for XPopup 2.x's BottomPopupView (com.lxj.xpopup), which no registry serves: a popup whose content spans
// the window's width at its bottom edge and slides up from below. While PopupInfo.enableDrag is on, pulling the
// content down (where nothing under the finger can scroll up) moves it with the finger; let go past a third of its
// height, it dismisses, else it springs back.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

public class BottomPopupView extends BasePopupView {
    private final int touchSlop;
    private float downY;
    private boolean dragCandidate;
    private boolean dragging;

    public BottomPopupView(Context context) {
        super(context);
        getPopupContentView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new TranslateAnimator(getPopupContentView(), 300, PopupAnimation.TranslateFromBottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return trackDrag(event) || super.onTouchEvent(event);
    }

    /** True while the touch drags the content. */
    private boolean trackDrag(MotionEvent event) {
        if (popupInfo == null || !popupInfo.enableDrag) {
            return false;
        }
        View content = getPopupContentView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                dragCandidate = isOverContent(event) && !canScrollUp(content,
                        event.getX() - content.getLeft(), event.getY() - content.getTop());
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && dragCandidate && event.getRawY() - downY > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    content.setTranslationY(Math.max(0, event.getRawY() - downY));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (content.getTranslationY() > content.getHeight() / 3f) {
                    dismiss();
                } else {
                    content.animate().translationY(0).setDuration(200).start();
                }
                return true;
            default:
                return dragging;
        }
    }

    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                        && cy < child.getHeight() && canScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
