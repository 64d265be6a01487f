package com.welvivel.zidan.v2.home.tab_find.shortvideo.controller

import android.content.Context
import android.util.AttributeSet
import com.dueeeke.videoplayer.controller.BaseVideoController

/**
 * The controller of a short video: it has no controls of its own; the page's TikTokView, added as a private
 * component, is the whole layer over the video.
 */
class TikTokController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoController(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int = 0
}
