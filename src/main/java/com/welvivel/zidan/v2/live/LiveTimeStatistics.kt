/*
 * Lifecycle observer that stamps a start time on ON_CREATE and reports the whole minutes elapsed
 * since then.
 */
package com.welvivel.zidan.v2.live

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welvivel.zidan.tool.DateUtil
import kotlin.math.abs

class LiveTimeStatistics : LifecycleObserver{

    private var mLiveTime = 0L
    private val mMin = 60*1000


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){
        mLiveTime = 0L
        mLiveTime = DateUtil.getCurrentTime()
    }

    /**
     * abs keeps the result non-negative.
     */
    fun getCurrentLiveTime():Int{
        val currentTime = System.currentTimeMillis()
        return formatTime(abs(currentTime - mLiveTime))
    }

    /**
     * Truncates to whole minutes: 150000 ms divided by 60000 gives 2.
     */
    fun formatTime(mill:Long):Int{
        return (mill/mMin).toInt()

    }
}
