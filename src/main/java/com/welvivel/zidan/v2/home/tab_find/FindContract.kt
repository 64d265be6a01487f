/*
 * Declares View, an interface that adds nothing to BaseView.
 */
package com.welvivel.zidan.v2.home.tab_find

import com.android.baselib.mvp.BaseView

/**
 * 发现页contract
 */
class FindContract {

    interface View : BaseView

}
