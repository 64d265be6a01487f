/*
 * Immutable record of the anchor, recv, gift_price and total counters, plus a uid, nickname and
 * face.
 */
package com.welvivel.zidan.avsdk.activity.live.bean

data class PKGiftBean(val anchor:Int,val recv:Int, val gift_price :Int, val total:Int, val uid:String, val nickname:String, val face:String)
