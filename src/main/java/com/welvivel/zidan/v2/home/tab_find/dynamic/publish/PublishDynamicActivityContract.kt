/*
 * Declares the view side of the publish contract: getters the presenter side can call to read the
 * post's text, chosen image paths, video and cover paths and location, plus a success hook.
 */
package com.welvivel.zidan.v2.home.tab_find.dynamic.publish

import com.amap.api.services.core.PoiItem
import com.android.baselib.mvp.BaseView

/**
 * Description: 发布动态contract
 */
class PublishDynamicActivityContract {
    interface View : BaseView {
        /**
         * 获取本次选择的图片list
         */
        fun getChooseImagList(): MutableList<String>

        /**
         * 获取选择的视频路径
         */
        fun getChooseVideoPath(): String?

        /**
         * 获取视频封面路径
         */
        fun getVideoCoverPath(): String?

        /**
         * 获取本次动态文字
         */
        fun getPublishText(): String

        /**
         * 发布成功
         */
        fun publishSuccess()

        /**
         * 获取当前定位
         */
        fun getLocation(): PoiItem?
    }
}
