/*
 * Presenter for LiveFinishFragment; it adds nothing to BasePresenter.
 */
package com.welvivel.zidan.v2.live

import com.android.baselib.mvp.BasePresenter

class LiveFinishFragmentPresenter : BasePresenter<LiveFinishFragment>() {

}
