/*
 * Adds no logic; only satisfies BlackListActivity's base presenter type.
 */
package com.welvivel.zidan.avsdk.chat.blacklist

import com.android.baselib.mvp.BasePresenter

class BlackListPresenter():BasePresenter<BlackListActivity>(){
}
