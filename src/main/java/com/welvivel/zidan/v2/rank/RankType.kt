package com.welvivel.zidan.v2.rank

/**
 * 排行榜：类别和时间跨度 的不同组合
 */
enum class RankType( val parentsType: ParentsType) {
    /**
     * parentsType chooses the tab list. ParentsRankFragment maps every value to a page index, so a
     * new value needs a branch there.
     */
    Audience_Day(ParentsType.Audience), //玩家榜1
    Audience_Week(ParentsType.Audience), //玩家榜2
    Audience_All(ParentsType.Audience), //玩家榜3

    Broadcaster_Hour(ParentsType.Broadcaster), //主播榜1
    Broadcaster_Day(ParentsType.Broadcaster), //主播榜2
    Broadcaster_Week(ParentsType.Broadcaster), //主播榜3
    Broadcaster_All(ParentsType.Broadcaster), //主播榜4

    PK_Broadcaster(ParentsType.PK), //PK主播榜
    PK_Guard(ParentsType.PK), //PK守护榜
    PK_ContinuousWin(ParentsType.PK), //PK连胜榜

    Contribution_Day(ParentsType.Contribution), //贡献魅力榜1
    Contribution_Week(ParentsType.Contribution), //贡献魅力榜2
    Contribution_All(ParentsType.Contribution), //贡献魅力榜3
}
