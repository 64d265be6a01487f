/*
 * Contract holding the live-finish view interface, which adds nothing to BaseView.
 */
package com.welvivel.zidan.v2.live

import com.android.baselib.mvp.BaseView

class LiveFinishFragmentContract {
    interface View :BaseView
}
