package com.welvivel.zidan.avsdk.activity.custommsg

/**
 * Each list holds user ids as strings, and any of them may be null.
 */
class RoomRank {
    /**
     * 本小时榜 用户id
     */
    var hourrank: List<String>? = null

    /**
     * 周榜 用户id
     */
    var weekrank: List<String>? = null

    /**
     * PK 榜 用户 id
     */
    var pkrank: List<String>? = null
}
