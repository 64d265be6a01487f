// Stands in for XPopup 2.x's BasePopupView (com.lxj.xpopup), which no registry serves: a popup is a view that covers
// its activity's window. show() adds it to the window's decor view, inflates getImplLayoutId() into its content view
// the first time (then onCreate), runs the show animation and then onShow and the callback's onShow; dismiss() runs
// the dismiss animation, takes the view off the window, removes the fragments named by getInternalFragmentNames,
// and calls onDismiss and the callback's onDismiss. The back key and a tap outside the content dismiss it as its
// PopupInfo allows.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lxj.xpopup.animator.PopupAnimator;

import java.util.List;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW = 0x7F000000;

    private enum Status { SHOWING, SHOWN, DISMISSING, DISMISSED }

    public PopupInfo popupInfo;
    private final FrameLayout popupContentView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Status status = Status.DISMISSED;
    private boolean created;
    private PopupAnimator animator;

    public BasePopupView(Context context) {
        super(context);
        popupContentView = new ContentLayout(context);
        addView(popupContentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setFocusableInTouchMode(true);
    }

    /** The layout inflated into the content view; 0 for popups that build their content in onCreate. */
    protected int getImplLayoutId() {
        return 0;
    }

    public View getPopupContentView() {
        return popupContentView;
    }

    /** The largest width of the content in pixels; 0 sets none. */
    protected int getMaxWidth() {
        return 0;
    }

    /** The largest height of the content in pixels; 0 sets none. */
    protected int getMaxHeight() {
        return popupInfo == null ? 0 : popupInfo.maxHeight;
    }

    /** The animator used when the builder sets none. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /** Simple class names of fragments the popup's content adds to the activity, removed when it dismisses. */
    protected List<String> getInternalFragmentNames() {
        return null;
    }

    /** Runs once the content has been inflated, before the popup first shows. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return status == Status.SHOWING || status == Status.SHOWN;
    }

    public boolean isDismiss() {
        return status == Status.DISMISSED;
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            throw new IllegalStateException("a popup needs an activity's context to show in its window");
        }
        detachFromParent();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        status = Status.SHOWING;
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContentView, true);
            }
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW : Color.TRANSPARENT);
        requestFocus();
        animator = popupInfo.customAnimator != null ? popupInfo.customAnimator : getPopupAnimator();
        int duration = 0;
        if (animator != null) {
            animator.initAnimator();
            animator.animateShow();
            duration = animator.getDuration();
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::doAfterShow, duration);
        return this;
    }

    protected void doAfterShow() {
        status = Status.SHOWN;
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
    }

    public void dismiss() {
        if (!isShow()) {
            return;
        }
        status = Status.DISMISSING;
        clearFocus();
        int duration = 0;
        if (animator != null) {
            animator.animateDismiss();
            duration = animator.getDuration();
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::doAfterDismiss, duration);
    }

    protected void doAfterDismiss() {
        detachFromParent();
        status = Status.DISMISSED;
        removeInternalFragments();
        if (popupInfo.isDestroyOnDismiss) {
            popupContentView.removeAllViews();
            created = false;
        }
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
    }

    private void removeInternalFragments() {
        List<String> names = getInternalFragmentNames();
        Activity activity = findActivity(getContext());
        if (names == null || names.isEmpty() || !(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (manager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (names.contains(fragment.getClass().getSimpleName())) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void detachFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !isShow()) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            boolean handled = popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed(this);
            if (!handled && popupInfo.isDismissOnBackPressed) {
                dismiss();
            }
        }
        return true;
    }

    /** Touches the content leaves stop here, so the window under the popup gets none; a tap outside may dismiss. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.isDismissOnTouchOutside
                && !isOverContent(event)) {
            dismiss();
        }
        return true;
    }

    boolean isOverContent(MotionEvent event) {
        View content = popupContentView;
        return event.getX() >= content.getLeft() && event.getX() < content.getRight()
                && event.getY() >= content.getTop() + content.getTranslationY()
                && event.getY() < content.getBottom() + content.getTranslationY();
    }

    /** The content view, held within getMaxWidth() and getMaxHeight(). */
    private class ContentLayout extends FrameLayout {
        ContentLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
        }

        private int limit(int spec, int max) {
            if (max <= 0) {
                return spec;
            }
            int mode = MeasureSpec.getMode(spec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(spec), max), mode);
        }
    }
}
