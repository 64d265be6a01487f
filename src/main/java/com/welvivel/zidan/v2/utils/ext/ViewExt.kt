package com.welvivel.zidan.v2.utils.ext

import android.view.View
import android.view.ViewGroup

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** Sets the layout height in pixels (or MATCH_PARENT / WRAP_CONTENT); a view without layout params is left alone. */
fun View.height(height: Int) {
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}

fun View.width(width: Int) {
    val params = layoutParams ?: return
    params.width = width
    layoutParams = params
}

private val View.marginParams: ViewGroup.MarginLayoutParams?
    get() = layoutParams as? ViewGroup.MarginLayoutParams

/**
 * Sets the margins that are named, in pixels; the others keep their values. Layout params without
 * margins are left alone.
 */
fun View.margin(
    left: Int = marginParams?.leftMargin ?: 0,
    top: Int = marginParams?.topMargin ?: 0,
    right: Int = marginParams?.rightMargin ?: 0,
    bottom: Int = marginParams?.bottomMargin ?: 0
) {
    val params = marginParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}
