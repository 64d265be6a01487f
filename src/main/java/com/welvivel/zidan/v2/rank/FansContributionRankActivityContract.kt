/*
 * Extends the ranking host contract with the uid of the user being ranked.
 */
package com.welvivel.zidan.v2.rank

/**
 * (《用户粉丝榜单》、《贡献榜&魅力榜 通用》)Activity接口定义
 */
class FansContributionRankActivityContract {

    interface View : RankActivityContract.View {
        fun getLiveUid(): String
    }
}
