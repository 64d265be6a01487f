package com.welvivel.zidan.v2.rank.fragment

import com.welvivel.zidan.avsdk.activity.entity.TabEntity

/** A ranking tab: a tab that shows its title only, as TabEntity does. */
typealias RankTab = TabEntity
