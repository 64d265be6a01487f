/*
 * Binds BasePresenter to UserHomeInfoFragment and adds no behaviour of its own.
 */
package com.welvivel.zidan.v2.userhome

import com.android.baselib.mvp.BasePresenter

class UserInfoFragmentPresenter : BasePresenter<UserHomeInfoFragment>()
