/*
 * Keeps one entry per sender uid and a copy of those entries sorted by send total, largest first.
 * Each add replaces the stored entry for that uid unless the stored one has a strictly larger
 * total, then rebuilds and re-sorts the whole list. getRankList returns at most the first three
 * entries, and clear empties both collections.
 */
package com.welvivel.zidan.tool

class PkGiftRankSortUtil {

    private val mRankMap = hashMapOf<Int,IPKRankSort>()
    private val mRankList = arrayListOf<IPKRankSort>()
    private val mReversSortComparator = ReverseComparator()

    fun addAll(list: List<IPKRankSort>?){
        if(list.isNullOrEmpty()){
            return
        }
        for (entity in list){
            add(entity)
        }
    }

    fun add(entity: IPKRankSort?){
        if(entity==null){
            return
        }
        val uid = entity.getSendUserUid()
        // Entries without a uid cannot be keyed, so they are dropped.
        if(uid==null){
            return
        }
        if(mRankMap.containsKey(uid)){
            val oldEntity = mRankMap[uid]
            // A null total counts as 0, and a tie lets the newer entry win: stored 50 and new 50
            // replaces it, but stored 60 and new 50 keeps the old entry.
            if(oldEntity!=null && (oldEntity.getSendTotal() ?: 0)>(entity.getSendTotal() ?: 0)){
                return
            }
        }
        mRankMap[uid] = entity

        mRankList.clear()
        mRankList.addAll(mRankMap.values)
        mRankList.sortWith(mReversSortComparator)
    }

    fun getRankList():List<IPKRankSort>{
        // take(3) returns a new list, so callers cannot change mRankList through it.
        return mRankList.take(3)
    }

    fun clear(){
        mRankMap.clear()
        mRankList.clear()
    }

    /**
     * 按贡献值从大到小排序
     */
    class ReverseComparator:Comparator<IPKRankSort>{
        override fun compare(o1: IPKRankSort?, o2: IPKRankSort?): Int {
            return (o2!!.getSendTotal() ?: 0) - (o1!!.getSendTotal() ?: 0)
        }

    }

}
