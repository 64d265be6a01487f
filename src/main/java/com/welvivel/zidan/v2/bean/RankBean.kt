/*
 * Holds a parsed ranking response and splits its user list for display. The splits are the first
 * three entries, the entries from the fourth on, and a full copy. Each split builds a new list on
 * every call, and each returns an empty list when list is null.
 */
package com.welvivel.zidan.v2.bean

import com.android.baselib.http.bean.BaseBean
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankListEntity

class RankBean : BaseBean() {

    private val TAG = "RankBean"

    /*用户排行列表*/
    var list: List<RankItem>? = null

    var mine: TopRankListEntity.RankMine? = null

    /* Always built from the first three entries of list; the stored value is never read */
    var mTempRankTopList: List<RankItem>? = null
        get() {
            val result = mutableListOf<RankItem>()

            if (list.isNullOrEmpty()) {
                return result
            }

            // Keeps indexes 0 to 2, so five entries give the first three and two entries give
            // both.
            list!!.forEachIndexed { index, rankItem ->
                if (index < 3) {
                    result.add(rankItem)
                }
            }

            return result
        }
        set(value) {
            field = value
        }

    fun getFormatList(): List<RankItem> {
        val result = mutableListOf<RankItem>()
        list?.let {
            // Three or fewer entries give an empty result. Five entries give the items at indexes
            // 3 and 4.
            if (it.size >= 3) {
                it.forEachIndexed { index, rankItem ->
                    if (index >= 3) {
                        result.add(rankItem)
                    }
                }
            }
        }
        return result
    }

    fun getMoreFormatList(): List<RankItem> {
        val result = mutableListOf<RankItem>()
        list?.let {
            if (it.size >= 0) {
                // Copies every element in order into a fresh list, so changes to the result never
                // touch list.
                it.forEachIndexed { index, rankItem ->
                    result.add(rankItem)
                }
            }
        }
        return result
    }

    var total: Long = 0

    var liushui_total: Long = 0

    var hour_range: String? = null

    /**
     * One ranked user. Numeric fields start at 0 and text fields at null.
     */
    class RankItem {
        var uid: String? = null
        var total: Long = 0
        var total_fall = 0
        var order = 0
        var face: String? = null
        var nickname: String? = null
        var sex: String? = null
        var grade = 0
        var goodid: String? = null
        var newnoble = 0
    }

}
