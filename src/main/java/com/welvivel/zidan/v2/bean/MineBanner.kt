/*
 * Pairs one banner picture with its route string; either may be null.
 */
package com.welvivel.zidan.v2.bean

data class MineBanner(
    val pic: String?,
    val route: String?
)
