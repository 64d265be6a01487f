/*
 * Opens the social share board for a share route. handle URL-decodes title, url, img and cont from
 * params, then attaches web-link media when url is present, or image media when only img is. It
 * sets title as the share text and opens a board limited to four platforms. An empty params map
 * returns early, and no board is shown.
 */
package com.teltato.mugua.route

import android.text.TextUtils
import com.android.baselib.AppManger
import com.welvivel.zidan.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig

import java.util.HashMap

/**
 * 路由动作实现类
 * /share?
 */
class RouteShareAction : IRouteAction {

    private var mContext: RouteActionContext? = null

    //title= &url= &img= &cont=
    private val mShareTitle = "title"
    private val mShareUrl = "url"
    private val mShareImage = "img"
    private val mShareContent = "cont"


    override fun handle(rawStr: String, params: HashMap<String, String>) {
        if (params.isEmpty()) {
            return
        }
        var title = params[mShareTitle]
        var url = params[mShareUrl]
        var img = params[mShareImage]
        var content = params[mShareContent]

        // Only keys that are present get decoded; missing ones stay null, and the checks below
        // handle them.
        if (img != null) {
            img = RouteUtils.toURLDecoder(img)
        }
        if (title != null) {
            title = RouteUtils.toURLDecoder(title)
        }
        if (url != null) {
            url = RouteUtils.toURLDecoder(url)
        }
        if (content != null) {
            content = RouteUtils.toURLDecoder(content)
        }

        // Everything is built against whatever activity is on top, including the share action and
        // the thumbnail images.
        val activity = AppManger.getAppManger().getTopActivity()
        val shareAction = ShareAction(activity)

        // A url wins over img: with a url, img becomes the link thumbnail, falling back to the app
        // icon when img is null or empty.
        if (!TextUtils.isEmpty(url)) {
            //如果有分享url，则使用分享链接 new UMWeb
            val web = UMWeb(url)
            //分享图标
            if (img == null || img.isEmpty()) {
                web.setThumb(UMImage(activity, R.drawable.app_icon))
            } else {
                web.setThumb(UMImage(activity, img))
            }
            web.title = title
            web.description = content
            shareAction.withMedia(web)

        } else {
            //没有分享url ，可能是直接分享图片  new UMImage
            if (img != null && img.isNotEmpty()) {
                shareAction.withMedia(UMImage(activity, img))
            }
        }

        shareAction.apply {
            //分享文案
            withText(title)
            //指定分享平台
            setDisplayList(
                SHARE_MEDIA.WEIXIN_CIRCLE ,
                SHARE_MEDIA.QQ  ,
                SHARE_MEDIA.QZONE ,
                SHARE_MEDIA.WEIXIN
            )
            // 分享回调监听器
            setCallback(object : UMShareListener {
                // All four callbacks are empty, so start, success, failure and cancel produce no
                // feedback.
                override fun onResult(p0: SHARE_MEDIA?) {

                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

                }

                override fun onCancel(p0: SHARE_MEDIA?) {

                }

                override fun onStart(p0: SHARE_MEDIA?) {

                }

            })

            open(ShareBoardConfig().apply {
                //标题
                setTitleVisibility(false)
                //取消按钮
                setCancelButtonVisibility(false)
            })
        }
    }

    override fun setContext(context: RouteActionContext) {
        mContext = context
    }

}
