/*
 * An ArrayList that notifies one optional listener after single-element adds and removes.
 */
package com.welvivel.zidan.v2.utils

class RoomAudienceArrayList<T> : ArrayList<T>() {
    private var mListener: IRoomAudienceDataChangfeLIstener? = null

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size

    override fun add(element: T): Boolean {
        return super.add(element).apply { mListener?.onChange() }
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        mListener?.onChange()
    }

    /**
     * The listener fires even when remove returns false. removeAt, clear and the bulk methods do
     * not notify.
     */
    override fun remove(element: T): Boolean {
        return super.remove(element).apply { mListener?.onChange() }
    }

    fun setDataChangeListener(listener: IRoomAudienceDataChangfeLIstener) {
        this.mListener = listener
    }
}
