package com.welvivel.zidan.v2.home.tab_home

import com.android.baselib.mvp.BasePresenter

/**
 * 描述: HomeFragment Presenter
 */
class HomeFragmentPresenter : BasePresenter<HomeFragment>()
