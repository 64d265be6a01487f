/*
 * Defines the view contract for the private chat screen; it adds no methods of its own to
 * BaseView.
 */
package com.welvivel.zidan.v2.chat

import com.android.baselib.mvp.BaseView

class PrivateChatActivityV2Contract {
    interface View : BaseView {

    }
}
