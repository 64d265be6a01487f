/*
 * Wraps one mutable value of type T as a queue entry.
 */
package com.welvivel.zidan.v2.utils.queue

class Task<T>(var mData: T)
