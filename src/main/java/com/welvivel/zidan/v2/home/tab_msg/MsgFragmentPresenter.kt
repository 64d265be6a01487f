package com.welvivel.zidan.v2.home.tab_msg

import com.android.baselib.mvp.BasePresenter

/**
 * Presenter for the message tab; it adds nothing to BasePresenter.
 */
class MsgFragmentPresenter : BasePresenter<MsgFragment>() {

}
