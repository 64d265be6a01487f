package com.welvivel.zidan.v2.bean

import java.io.Serializable

/**
 * A page of the banner in the middle of the hot list (`banner` of live/hot): its picture and the route a tap opens.
 */
data class HomeCenterBannerItem(
    val pic: String?,
    val route: String?
) : Serializable
