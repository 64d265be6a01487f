/*
 * Derives a ViewPager's horizontal swipe direction from successive pixel offsets and reports it to
 * subclasses only when it changes; the other page callbacks do nothing.
 */
package com.welvivel.zidan.v2.listener

import androidx.viewpager.widget.ViewPager

abstract class CustomViewPagerScrollListener: ViewPager.OnPageChangeListener{

    companion object{
        val LEFT = 0
        val RIGHT =1
    }

    /**
     * Starts at -1, so the first non-zero offset always reads as increasing and yields LEFT.
     */
    private var lastValue = -1
    private var currentOrientation = -1
    private var lastScrollOrientation = -1
    private var isExceedHalfScreen = false

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        if (positionOffset != 0f) {
            // Falling or equal pixels mean RIGHT: offsets 120 then 80 give RIGHT, and with
            // positionOffset 0.3 the half flag becomes true.
            if (lastValue >= positionOffsetPixels) {
                currentOrientation = RIGHT
                isExceedHalfScreen = positionOffset < 0.5
            } else if (lastValue < positionOffsetPixels) {
                currentOrientation = LEFT
                isExceedHalfScreen = positionOffset > 0.5
            }
            // The last direction is kept even when the offset returns to 0, so a later swipe in
            // the same direction does not fire the callback.
            if (lastScrollOrientation != currentOrientation) {
                onPageScrollOrientationChange(
                    position,
                    currentOrientation,
                    isExceedHalfScreen
                )
            }
            lastScrollOrientation = currentOrientation
        }
        lastValue = positionOffsetPixels
    }

    /**
     * @param pos 当前位置
     * @param horizontalOrientation 水平滑动方向，向左滑动为0，向右滑动是1
     * @param isExceedHalfScreen 是否超过一半屏幕
     */
    abstract fun onPageScrollOrientationChange(
        pos: Int,
        horizontalOrientation: Int,
        isExceedHalfScreen: Boolean
    )

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {

    }




}
