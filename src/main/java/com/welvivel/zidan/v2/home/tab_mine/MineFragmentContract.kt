/*
 * Declares the calls the presenter makes back into the profile screen: one per loaded section
 * (user info, top buttons, banner, bottom menu), plus stopRefresh.
 */
package com.welvivel.zidan.v2.home.tab_mine

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.v2.bean.MineBanner
import com.welvivel.zidan.v2.bean.MineIcon
import com.welvivel.zidan.v2.bean.MineMenuItem
import com.welvivel.zidan.v2.bean.UserInfo

class MineFragmentContract {
    interface View : BaseView {

        fun loadUserInfoSuccess(userInfo: UserInfo)
        fun loadTopMenuSuccess(menuItem: MutableList<MineIcon>)
        fun loadBannerSuccess(banner: MineBanner)
        fun loadBottomMenuSuccess(bottomMenu: MutableList<MineMenuItem>)

        fun stopRefresh()
    }

}
