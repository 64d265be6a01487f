package com.welvivel.zidan.v2.rank

/**
 * 父类别榜单选项卡名称:玩家榜、主播榜... 称做：父类别榜单
 */
enum class ParentsType {
    /**
     * Order matters: RankHostActivity uses ordinals as tab positions and fragment array indices.
     */
    Audience, //观众榜
    Broadcaster, //主播榜
    PK, //PK榜
    Contribution //贡献榜&魅力榜
}
