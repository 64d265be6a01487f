/*
 * Debounces view clicks by storing the last accepted click time in the view's own tag.
 */
package com.welvivel.zidan.v2.utils

import android.view.View

object FastUtil {
    private const val Interval = 800L
    private const val mTagKey = -1394769245
    /**
     * View点击的防快速扩展
     */
    fun View.isFastClick(): Boolean {
        val lastTimestamp = getTag(mTagKey) as Long? ?: 0L
        val currentTimestamp = System.currentTimeMillis()

        // A click 500 ms after the stored time returns true and keeps the old time.
        if (currentTimestamp - lastTimestamp > Interval) {
            setTag(mTagKey, currentTimestamp)
            return false
        }
        return true
    }
}
