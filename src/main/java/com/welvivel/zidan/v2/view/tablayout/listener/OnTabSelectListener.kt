package com.welvivel.zidan.v2.view.tablayout.listener

/**
 * Told when a tab is pressed: onTabSelect when it becomes the current tab, onTabReselect when it already was.
 */
interface OnTabSelectListener {
    fun onTabSelect(position: Int)

    fun onTabReselect(position: Int)
}
