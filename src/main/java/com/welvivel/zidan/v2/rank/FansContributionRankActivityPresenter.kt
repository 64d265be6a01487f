package com.welvivel.zidan.v2.rank

import com.android.baselib.mvp.BasePresenter

/**
 * (《用户粉丝榜单》、《贡献榜&魅力榜 通用》)Activity Presenter
 */
class FansContributionRankActivityPresenter : BasePresenter<FansContributionRankActivity?>() {
}
