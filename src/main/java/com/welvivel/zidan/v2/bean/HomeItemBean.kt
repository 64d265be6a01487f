package com.welvivel.zidan.v2.bean

import com.welvivel.zidan.avsdk.activity.entity.AVEntity

/** An entry of the home lists (`list` of live/hot): the live lists' AVEntity. */
typealias HomeItemBean = AVEntity
