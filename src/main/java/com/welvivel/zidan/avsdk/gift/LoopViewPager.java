package com.welvivel.zidan.avsdk.gift;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages go round: past the last page comes the first again, and before the first the last. It
 * shows the adapter's pages with a copy of the last one before the first and a copy of the first after the last;
 * when a copy settles, it jumps without animation to the page it copies. Its page listener hears real page
 * positions (0 to count - 1), each selection once. With fewer than two pages it does not go round.
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapter mLoopAdapter;
    private OnPageChangeListener mOuterListener;
    private int mLastRealPosition = 0;
    private int mScrollState = SCROLL_STATE_IDLE;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterListener != null && mLoopAdapter != null) {
                    mOuterListener.onPageScrolled(mLoopAdapter.toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mLoopAdapter == null) {
                    return;
                }
                int real = mLoopAdapter.toReal(position);
                if (real != mLastRealPosition) {
                    mLastRealPosition = real;
                    if (mOuterListener != null) {
                        mOuterListener.onPageSelected(real);
                    }
                }
                if (mScrollState == SCROLL_STATE_IDLE) {
                    jumpOffCopy();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    jumpOffCopy();
                }
                if (mOuterListener != null) {
                    mOuterListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Settled on a copy at either end: go to the page it copies. Posted, since the pager is still inside its own
     * page change when it tells the listeners.
     */
    private void jumpOffCopy() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mLoopAdapter == null || !mLoopAdapter.loops() || mScrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                int current = LoopViewPager.super.getCurrentItem();
                int realCount = mLoopAdapter.getRealCount();
                if (current == 0) {
                    LoopViewPager.super.setCurrentItem(realCount, false);
                } else if (current == realCount + 1) {
                    LoopViewPager.super.setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        mLastRealPosition = 0;
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null && mLoopAdapter.loops()) {
            super.setCurrentItem(1, false);
        }
    }

    /**
     * The one listener of real page positions (the old single-listener ViewPager call).
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mReal;

        LoopAdapter(PagerAdapter real) {
            mReal = real;
            mReal.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int getRealCount() {
            return mReal.getCount();
        }

        boolean loops() {
            return getRealCount() > 1;
        }

        int toReal(int position) {
            if (!loops()) {
                return position;
            }
            int realCount = getRealCount();
            return ((position - 1) % realCount + realCount) % realCount;
        }

        @Override
        public int getCount() {
            return loops() ? getRealCount() + 2 : getRealCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return mReal.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mReal.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int real = mReal.getItemPosition(object);
            return real < 0 || !loops() ? real : real + 1;
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            mReal.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            mReal.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mReal.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public Parcelable saveState() {
            return mReal.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mReal.restoreState(state, loader);
        }
    }
}
