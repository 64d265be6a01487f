/*
 * Holds SvgPlayBean items in first-in, first-out order on a LinkedList. enQueue appends at the
 * tail, and queuePeek reads the head that deQueue then drops, so items come out in arrival order.
 */
package com.teltato.mugua.util.svgplay

import com.welvivel.zidan.avsdk.activity.live.svgplay.SvgPlayBean

import java.util.LinkedList

/**
 *
 *  介绍 ：Svg动画队列
 */
class SvgPlayQueue {

    //模拟队列
    private val mQueue =  LinkedList<SvgPlayBean>()

    //队列为空
    fun isEmpty(): Boolean {
        return mQueue.isEmpty()
    }

    //入队
    fun enQueue(element: SvgPlayBean) {
        mQueue.addLast(element)
    }

    /**
     * 出队
     */
    fun deQueue() {
        if (!mQueue.isEmpty()) {
            // 元素剔除
            mQueue.removeAt(0)
        }
    }

    //队列大小
    fun getQueueLength(): Int {
        return mQueue.size
    }

    // 获取...最前面的元素的值
    fun queuePeek(): SvgPlayBean {
        // Unlike deQueue, this has no empty check. LinkedList.first throws NoSuchElementException
        // when the queue is empty, so check isEmpty before calling it.
        return mQueue.first
    }
}
