/*
 * Holds the profile page payload. Setters are private, so callers can read the properties but not
 * set them.
 */
package com.welvivel.zidan.v2.bean

import com.android.baselib.http.bean.BaseBean

class MineBean : BaseBean() {

    var userinfo: UserInfo? = null
        private set
    var icons: MutableList<MineIcon>? = null
        private set
    var banner: MineBanner? = null
        private set
    var menu: MutableList<MineMenuItem>? = null
        private set
    var andsh = 0
        private set

    /**
     * This is true only when andsh is exactly 1, so the default 0 gives false.
     */
    val isAppMarketCheck: Boolean
        get() = andsh == 1
}
