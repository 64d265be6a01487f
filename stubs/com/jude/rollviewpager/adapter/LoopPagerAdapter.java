// Stands in for RollViewPager's (com.jude.rollviewpager) LoopPagerAdapter, which no registry serves: a pager adapter
// that repeats its getRealCount() pages over and over, so the pager can go on past the last page to the first.
package com.jude.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {
    /** Pages the pager can go through; with more than one real page they repeat. */
    private static final int LOOP_COUNT = 100000;

    private final RollPagerView mViewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        mViewPager = viewPager;
    }

    /** The view of real page position (0 to getRealCount() - 1). */
    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    /** A pager position in the middle whose real page is 0, so the loop runs both ways. */
    public int getStartPosition() {
        int real = getRealCount();
        return real <= 1 ? 0 : LOOP_COUNT / 2 - (LOOP_COUNT / 2) % real;
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : LOOP_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is built again on a data change, from the new data. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mViewPager.onDataChanged();
    }
}
