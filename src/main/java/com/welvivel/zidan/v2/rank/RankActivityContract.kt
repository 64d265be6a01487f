/*
 * Methods a host activity exposes so ParentsRankFragment can choose its page group and its opening
 * page.
 */
package com.welvivel.zidan.v2.rank

import com.android.baselib.mvp.BaseView

/**
 * 排行榜Activity接口定义
 */
class RankActivityContract {

    interface View : BaseView {
        fun getRankType(): RankType
        fun getParentsRankType(): ParentsType
    }
}
