/*
 * Holds tasks first-in, first-out in a list: enQueue appends at the tail, and both removal calls
 * take from the head.
 */
package com.welvivel.zidan.v2.utils.queue

class TaskQueue<T> {

    private val mQueue = mutableListOf<Task<T>>()

    fun enQueue(task: Task<T>) {
        mQueue.add(task)
    }

    fun deQueue() {
        if (isEmpty()) return
        mQueue.removeAt(0)
    }

    /**
     * Despite its name, this removes the head as well as returning it, and returns null when the
     * queue is empty.
     */
    fun queuePeek(): Task<T>? {
        if (isEmpty()) return null
        val firstTask = mQueue.first()
        mQueue.removeAt(0)
        return firstTask
    }

    fun isEmpty(): Boolean {
        return mQueue.isEmpty()
    }
}
