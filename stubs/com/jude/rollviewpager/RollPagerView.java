// Stands in for RollViewPager's RollPagerView (com.jude.rollviewpager), which no registry serves: a pager that turns
// to its next page every playDelay ms, the turn taking animationDuration ms, with a hint view over its bottom edge.
// A touch holds the autoplay until the finger lifts; the autoplay runs only while the view is attached.
package com.jude.rollviewpager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {
    private final ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private HintView mHintView;
    private int mPlayDelay = 3000;
    private int mAnimationDuration = 400;
    private ValueAnimator mTurn;
    private boolean mTouching;

    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            turnToNextPage();
            schedulePlay();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The pager's XML attributes, such as play delay and hint settings, are not read here, unlike
     * RollViewPager, which takes them from attrs. Delay and turn duration come only from the
     * setters.
     */
    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null && realCount() > 0) {
                    mHintView.setCurrent(position % realCount());
                }
            }
        });
    }

    public void setPlayDelay(int delay) {
        mPlayDelay = delay;
        schedulePlay();
    }

    public void setAnimationDurtion(int duration) {
        mAnimationDuration = duration;
    }

    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        onDataChanged();
    }

    public void setHintView(HintView hintView) {
        if (mHintView != null) {
            removeView((View) mHintView);
        }
        mHintView = hintView;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        addView((View) hintView, params);
        initHint();
    }

    /** Called by LoopPagerAdapter after its data changed: back to a looping position, hints and autoplay anew. */
    public void onDataChanged() {
        if (mAdapter instanceof LoopPagerAdapter && realCount() > 1) {
            int current = mViewPager.getCurrentItem() % realCount();
            mViewPager.setCurrentItem(((LoopPagerAdapter) mAdapter).getStartPosition() + current, false);
        }
        initHint();
        schedulePlay();
    }

    private int realCount() {
        if (mAdapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) mAdapter).getRealCount();
        }
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void initHint() {
        if (mHintView != null && mAdapter != null) {
            mHintView.initView(realCount());
            if (realCount() > 0) {
                mHintView.setCurrent(mViewPager.getCurrentItem() % realCount());
            }
        }
    }

    private void schedulePlay() {
        removeCallbacks(mPlay);
        if (isAttachedToWindow() && !mTouching && realCount() > 1 && mPlayDelay > 0) {
            postDelayed(mPlay, mPlayDelay);
        }
    }

    /** Scrolls the pager one page width over animationDuration ms, then settles it on that page. */
    private void turnToNextPage() {
        final int next = mViewPager.getCurrentItem() + 1;
        final int width = mViewPager.getWidth();
        if (next >= mAdapter.getCount()) {
            mViewPager.setCurrentItem(0, false);
            return;
        }
        if (width == 0 || mAnimationDuration <= 0) {
            mViewPager.setCurrentItem(next, width != 0);
            return;
        }
        final int startX = mViewPager.getScrollX();
        mTurn = ValueAnimator.ofInt(0, width);
        mTurn.setDuration(mAnimationDuration);
        mTurn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dx = (Integer) animation.getAnimatedValue();
                mViewPager.scrollTo(startX + dx, 0);
                if (dx == width) {
                    mViewPager.setCurrentItem(next, false);
                }
            }
        });
        mTurn.start();
    }

    private void stopTurn() {
        if (mTurn != null && mTurn.isRunning()) {
            mTurn.cancel();
            // Settles on whichever page is more than half in view.
            int width = Math.max(mViewPager.getWidth(), 1);
            mViewPager.setCurrentItem((mViewPager.getScrollX() + width / 2) / width, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                stopTurn();
                schedulePlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                schedulePlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPlay);
        stopTurn();
        super.onDetachedFromWindow();
    }
}
