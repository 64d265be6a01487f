package com.welvivel.zidan.views.mzbannerview;

/**
 * Told which banner page is showing, with that page's item.
 */
public interface BannerPagerListener<T> {
    void onPageSelected(int position, T itemData);
}
