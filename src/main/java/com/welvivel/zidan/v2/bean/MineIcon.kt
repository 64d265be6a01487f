/*
 * One icon entry: its title, image and route, each nullable.
 */
package com.welvivel.zidan.v2.bean

data class MineIcon(
    val title: String?,
    val icon: String?,
    val route: String?
)
