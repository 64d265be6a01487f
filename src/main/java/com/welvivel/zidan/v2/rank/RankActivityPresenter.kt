package com.welvivel.zidan.v2.rank

import com.android.baselib.mvp.BasePresenter

/**
 * 排行榜Activity Presenter
 */
class RankActivityPresenter(

) : BasePresenter<RankHostActivity?>() {
}
