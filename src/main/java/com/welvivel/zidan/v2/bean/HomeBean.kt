/*
 * Holds the home payload: top banners, center banners and item entries, each nullable.
 */
package com.welvivel.zidan.v2.bean

import com.android.baselib.http.bean.BaseBean

class HomeBean : BaseBean() {
    var adv: List<HomeTopBannerItem>? = null

    var banner: List<HomeCenterBannerItem>? = null

    var list: List<HomeItemBean>? = null
}
