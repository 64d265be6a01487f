// Stands in for RollViewPager's (com.jude.rollviewpager) HintView, which no registry serves: the page indicator that
// RollPagerView shows over its pages.
package com.jude.rollviewpager;

public interface HintView {
    /** Shows one mark for each of length pages. */
    void initView(int length);

    /** Marks page current as the one shown. */
    void setCurrent(int current);
}
