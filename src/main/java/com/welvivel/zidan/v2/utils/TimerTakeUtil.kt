/*
 * Polls a TaskQueue once a second while the activity lives, handing the item's mData to a callback
 * on the main thread.
 */
package com.welvivel.zidan.v2.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welvivel.zidan.v2.utils.queue.TaskQueue
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TimerTakeUtil<T>(val activity: FragmentActivity, private val mQueue: TaskQueue<T>, takeCallback: TakeCallback<T>) :
        LifecycleObserver {

    private val subscribe: Disposable

    init {

        // Registering as an observer makes hostDestroy run on ON_DESTROY, which ends the polling.
        activity.lifecycle.addObserver(this)

        // The check runs each tick on an io thread and skips empty queues. The callback gets
        // whatever queuePeek returns, so removing delivered items is up to the caller.
        subscribe = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .filter { !mQueue.isEmpty() }
                .map { mQueue.queuePeek() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null) {

                        takeCallback.run(it.mData)
                    }
                }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun hostDestroy() {
        //取消订阅
        if (!subscribe.isDisposed)
            subscribe.dispose()
    }


    interface TakeCallback<T> {
        fun run(t: T)
    }
}
