/*
 * Declares the callback through which a short-video list view receives each further page of
 * videos.
 */
package com.welvivel.zidan.v2.home.tab_find.shortvideo

import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity

class ShortVideoFragmentContract {
    interface View : BaseView {
        fun onLoadMoreSuccess(shortVideoList: ArrayList<VideoSquareEntity>)
    }
}
