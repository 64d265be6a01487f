/*
 * Presenter for MineDynamicActivity that adds nothing to BasePresenter.
 */
package com.welvivel.zidan.v2.home.tab_mine.dynamic

import com.android.baselib.mvp.BasePresenter

class MineDynamicActivityPresenter : BasePresenter<MineDynamicActivity>()
