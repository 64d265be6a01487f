/*
 * Shows a paging banner over a row of dots. setPages copies the items, puts a new adapter on the
 * inner ViewPager and builds one dot per item; the adapter asks the creator for a fresh holder
 * each time it builds a page. The mTurn runnable, posted on this view, moves the pager on by one,
 * and the pager's change listener repaints the dots, tells the page listeners and reschedules the
 * next turn. The mPlaying flag is shared by start, pause, attach, detach and the scroll-state
 * handler to decide whether turning goes on.
 */
package com.welvivel.zidan.views.mzbannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvivel.zidan.R;
import com.welvivel.zidan.views.mzbannerview.holder.MZHolderCreator;
import com.welvivel.zidan.views.mzbannerview.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages, one per item, built by the holders that a creator makes (one holder per page). start() turns
 * the pages every few seconds, from the last back to the first, until pause(); a drag holds the turning until it
 * settles. A row of dots at the bottom marks the current page (setIndicatorRes picks their two drawables). Page
 * listeners hear every page change with its item; the click listener hears a tap on a page.
 */
public class MZBannerView<T> extends FrameLayout {

    public interface BannerPageClickListener<T> {
        void onPageClick(View view, int position, T itemData);
    }

    /**
     * Delay between turns, in milliseconds.
     */
    private static final long TURN_DELAY_MS = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorContainer;
    /**
     * The view's own list; getDatas hands out this list, not a copy.
     */
    private final List<T> mDatas = new ArrayList<>();
    private final List<BannerPagerListener<T>> mPageListeners = new ArrayList<>();
    private MZHolderCreator<? extends MZViewHolder<T>> mHolderCreator;
    private BannerPageClickListener<T> mPageClickListener;
    private int mIndicatorUnselectedRes = R.drawable.banner_indicator_unselected;
    private int mIndicatorSelectedRes = R.drawable.banner_indicator_selected;
    private boolean mPlaying;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // With one item or none there is nothing to turn to, but the runnable still posts
            // itself again.
            if (mDatas.size() > 1) {
                // Wraps to the first page; with 3 items, page 2 goes to (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size(), true);
            }
            // Reposting keeps the loop running until removeCallbacks stops it.
            postDelayed(this, TURN_DELAY_MS);
        }
    };

    public MZBannerView(@NonNull Context context) {
        this(context, null);
    }

    public MZBannerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        int margin = getResources().getDimensionPixelSize(R.dimen.banner_indicator_margin);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = margin;
        addView(mIndicatorContainer, indicatorParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
                // Iterates a copy, so a listener may add listeners while it is being called.
                for (BannerPagerListener<T> listener : new ArrayList<>(mPageListeners)) {
                    listener.onPageSelected(position, mDatas.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every scroll-state change drops the pending turn, including the one a turn
                // causes itself, so the next delay counts from when the page settles.
                removeCallbacks(mTurn);
                if (state == ViewPager.SCROLL_STATE_IDLE && mPlaying) {
                    postDelayed(mTurn, TURN_DELAY_MS);
                }
            }
        });
    }

    /** Shows one page per item, from the first. */
    public void setPages(List<T> datas, MZHolderCreator<? extends MZViewHolder<T>> holderCreator) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mHolderCreator = holderCreator;
        mViewPager.setAdapter(new BannerAdapter());
        buildIndicators();
        // The dots are painted here for the first page, since the initial selection is not
        // reported through the change listener.
        if (!mDatas.isEmpty()) {
            selectIndicator(0);
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void start() {
        mPlaying = true;
        // Dropping any pending turn first keeps only one in flight when start is called twice.
        removeCallbacks(mTurn);
        postDelayed(mTurn, TURN_DELAY_MS);
    }

    public void pause() {
        mPlaying = false;
        removeCallbacks(mTurn);
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicatorRes(int unselectedRes, int selectedRes) {
        mIndicatorUnselectedRes = unselectedRes;
        mIndicatorSelectedRes = selectedRes;
        if (!mDatas.isEmpty()) {
            selectIndicator(mViewPager.getCurrentItem());
        }
    }

    public void addPageChangeListener(BannerPagerListener<T> listener) {
        mPageListeners.add(listener);
    }

    public void setBannerPageClickListener(BannerPageClickListener<T> listener) {
        mPageClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending turn is dropped; mPlaying stays set, so turning resumes on reattach.
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            removeCallbacks(mTurn);
            postDelayed(mTurn, TURN_DELAY_MS);
        }
    }

    private void buildIndicators() {
        mIndicatorContainer.removeAllViews();
        // Each dot gets half the margin on both sides, so with a margin of 8 px neighbouring dots
        // sit 4 + 4 = 8 px apart.
        int margin = getResources().getDimensionPixelSize(R.dimen.banner_indicator_margin) / 2;
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            // The dots have no image until selectIndicator runs.
            mIndicatorContainer.addView(dot, params);
        }
    }

    private void selectIndicator(int position) {
        // A position outside the dots paints all of them unselected.
        for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
            ((ImageView) mIndicatorContainer.getChildAt(i))
                    .setImageResource(i == position ? mIndicatorSelectedRes : mIndicatorUnselectedRes);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // mHolderCreator is always set here, since the adapter is only made in setPages; a
            // fresh holder is made for each page built.
            MZViewHolder<T> holder = mHolderCreator.createViewHolder();
            Context context = container.getContext();
            View view = holder.createView(context);
            final T data = mDatas.get(position);
            holder.onBind(context, position, data);
            // The click hands over the position and item bound when this page was built.
            view.setOnClickListener(v -> {
                if (mPageClickListener != null) {
                    mPageClickListener.onPageClick(v, position, data);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
