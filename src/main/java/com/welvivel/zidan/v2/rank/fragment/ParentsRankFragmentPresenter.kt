package com.welvivel.zidan.v2.rank.fragment

import com.android.baselib.mvp.BasePresenter

/**
 * 父类榜单:玩家榜、主播榜...  和父类榜单选项卡下的日，周，总榜需要子Fragment
 */
class ParentsRankFragmentPresenter: BasePresenter<ParentsRankFragment?>() {

}
