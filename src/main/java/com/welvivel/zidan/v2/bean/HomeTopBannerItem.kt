package com.welvivel.zidan.v2.bean

import com.welvivel.zidan.avsdk.home.entity.AdvEntity

/** A page of the banner at the top of the hot list (`adv` of live/hot): the home lists' AdvEntity. */
typealias HomeTopBannerItem = AdvEntity
