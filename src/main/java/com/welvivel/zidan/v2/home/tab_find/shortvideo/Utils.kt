package com.welvivel.zidan.v2.home.tab_find.shortvideo

import android.view.View
import android.view.ViewGroup

/**
 * View helpers of the short-video pages.
 */
object Utils {

    /**
     * Takes the view out of its parent, if it has one, so it can be added elsewhere (a view has one parent).
     */
    @JvmStatic
    fun removeViewFormParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
