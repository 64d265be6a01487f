package com.welvivel.zidan.v2.event

import android.view.View

/**
 * A tap on a control of the short-video page (`view` tells which), posted to the page's fragment. With
 * `isOnlyPlayLikeAnimation` the like control only plays its animation and does not undo an existing like.
 */
class ShortAdapterClickEvent(val view: View, val isOnlyPlayLikeAnimation: Boolean = false)
