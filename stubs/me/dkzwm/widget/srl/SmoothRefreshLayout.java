// Stands in for SmoothRefreshLayout (me.dkzwm.widget.srl), which no registry serves: a container of one content view
// with a header above it. Pulling down while the content is at its top shows the header; a release once the whole
// header shows (or, with pull-to-refresh enabled, reaching that point) starts a refresh, which holds the header until
// refreshComplete slides it back.
package me.dkzwm.widget.srl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import me.dkzwm.widget.srl.extra.IRefreshView;

public class SmoothRefreshLayout extends ViewGroup {
    /** The content moves half as far as the finger. */
    private static final float RESISTANCE = 0.5f;
    private static final int ANIMATION_MS = 250;

    public interface OnRefreshListener {
        /** isRefresh is true for a pull-down refresh. */
        void onRefreshBegin(boolean isRefresh);

        void onRefreshComplete(boolean isSuccessful);
    }

    private IRefreshView mHeader;
    private OnRefreshListener mListener;
    private boolean mDisableRefresh;
    private boolean mEnablePullToRefresh;
    private boolean mRefreshing;
    private boolean mDragging;
    private int mOffset;
    private float mDownY;
    private float mLastY;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(IRefreshView header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        View view = header.getView();
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(view);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** With refresh disabled, pulls do nothing. */
    public void setDisableRefresh(boolean disable) {
        mDisableRefresh = disable;
    }

    /** When enabled, the refresh starts while pulling, as soon as the whole header shows. */
    public void setEnablePullToRefresh(boolean enable) {
        mEnablePullToRefresh = enable;
    }

    public void refreshComplete() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeader.onRefreshComplete(this);
        if (mListener != null) {
            // Always reports success; the library also has refreshComplete(boolean isSuccessful)
            // for reporting a failed refresh, which this stub lacks.
            mListener.onRefreshComplete(true);
        }
        animateTo(0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null || child != mHeader.getView()) {
                return child;
            }
        }
        return null;
    }

    private int refreshOffset() {
        return Math.max(mHeader.getView().getMeasuredHeight(), mTouchSlop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mHeader != null) {
            int inner = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            measureChild(mHeader.getView(), inner, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = content();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
    }

    private boolean canPull() {
        return isEnabled() && !mDisableRefresh && !mRefreshing && mHeader != null && content() != null
                && (mAnimator == null || !mAnimator.isRunning());
    }

    /** Starts a drag once the finger has gone down past the slop while the content can't scroll up. */
    private boolean startDragIfPulled(float y) {
        if (!mDragging && y - mDownY > mTouchSlop && !content().canScrollVertically(-1)) {
            mDragging = true;
            mLastY = y;
            mHeader.onRefreshPrepare(this);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull() && !mDragging) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev.getY());
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull() && !mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfPulled(ev.getY())) {
                    float dy = ev.getY() - mLastY;
                    mLastY = ev.getY();
                    moveTo(Math.max(0, Math.round(mOffset + dy * RESISTANCE)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int offset) {
        mOffset = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.getView().setTranslationY(offset);
        mHeader.onRefreshPositionChanged(this, offset, refreshOffset());
        if (mDragging && mEnablePullToRefresh && !mRefreshing && offset >= refreshOffset()) {
            beginRefresh();
        }
    }

    private void onRelease() {
        if (!mRefreshing && mOffset >= refreshOffset()) {
            beginRefresh();
        }
        animateTo(mRefreshing ? refreshOffset() : 0);
    }

    private void beginRefresh() {
        mRefreshing = true;
        mHeader.onRefreshBegin(this);
        if (mListener != null) {
            // This is always true here because this stub has no footer or load-more; the library
            // passes false when a load-more begins.
            mListener.onRefreshBegin(true);
        }
    }

    private void animateTo(final int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target == 0 && !mRefreshing) {
                    mHeader.onReset(SmoothRefreshLayout.this);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
