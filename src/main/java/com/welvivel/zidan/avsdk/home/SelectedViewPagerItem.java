/*
 * Holds the index of a selected pager page.
 */
package com.welvivel.zidan.avsdk.home;

public class SelectedViewPagerItem {
    public int position;
}
