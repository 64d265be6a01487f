/*
 * Time-window filter; hour is sent as hours, with 0 meaning all.
 */
package com.welvivel.zidan.v2.home.tab_find.nearby

/**
 * 按时间筛选（小时）
 */
enum class Time(val hour: Int) {
    AllTime(0),
    OneHour(1),
    OneDay(24),
    FiveDay(24 * 5),
}
