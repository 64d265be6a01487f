/*
 * Sex filter for nearby users; its ordinal is sent as sex.
 */
package com.welvivel.zidan.v2.home.tab_find.nearby

/**
 * 按性别筛选
 */
enum class Sex  {
    All,
    Male,
    Female,
}
