/*
 * One menu entry. All fields default to null, so it can be built with no arguments.
 */
package com.welvivel.zidan.v2.bean

data class MineMenuItem(
    val title: String? = null,
    val icon: String? = null,
    val route: String? = null
)
