/*
 * Builds the menu and share flow for a short video's bottom dialog. When a share channel is
 * picked, getShareContent asks the server for share info, builds a web link with image, title and
 * description, and sends it to that platform. A completed share is then reported to the server
 * through shareSuccess and passed back through shareResult. Menu position 0 reports the video and
 * position 1 deletes it, and a successful delete posts EVENT_REMOVE_VIDEO. Callbacks that show a
 * toast or the loading view first check isDismiss, so a closed dialog is left alone.
 */
package com.welvivel.zidan.v2.view

import android.content.Context

import com.android.baselib.AppManger
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.event.Event
import com.android.baselib.util.event.EventBusUtil
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.R
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.entity.ShareCallBackEntity
import com.welvivel.zidan.avsdk.activity.entity.UidListEntity
import com.welvivel.zidan.share.ShareUtil
import com.welvivel.zidan.v2.adapter.IShareDialogData
import com.welvivel.zidan.v2.adapter.ShareDialogAdapter
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShortVideoShareDialog(context: Context, val videoid: String, val videouid: String) : BaseBottomShareDialogV2(context) {
    /**
     * Built once, on first access. Report is always entry 0. The delete entry is added only when
     * the video's uploader uid equals the logged-in user's uid, so position 1 exists only for the
     * owner.
     */
    private val mContentRes: ArrayList<IShareDialogData> by lazy {
        arrayListOf<IShareDialogData>().apply {
            add(IShareDialogData(R.string.report, R.drawable.share_icon_report, false))
            if (videouid == AULiveApplication.getUserInfo().uid) {
                add(IShareDialogData(R.string.delete_video, R.drawable.share_icon_delete_video, false))
            }
        }
    }

    override fun getBottomDatas(): MutableList<IShareDialogData> {
        return mContentRes
    }

    /**
     * The loading view is shown before the request. Both server callbacks hide it, unless the
     * dialog was already dismissed, in which case they return at once.
     */
    override fun getShareContent(shareChannel: SHARE_MEDIA, shareResult: (Boolean) -> Unit) {
        mLoadingView.show()
        val maps = HashMap<String, String>()
        val time = System.currentTimeMillis()
        maps.apply {
            put("videoid", videoid)
            put("videouid", videouid)
            put("shareuid", AULiveApplication.getUserInfo().uid)
            // A null or empty city is replaced by a fixed placeholder string, so the "city"
            // parameter is never sent empty.
            put("city", if (AULiveApplication.getApp().city == null || AULiveApplication.getApp().city!!.isEmpty()) {
                "火星"
            } else {
                AULiveApplication.getApp().city!!
            })
            put("sharefrom", "android")
            put("time", time.toString())
            // The token is ShareUtil.md5 of the same time string sent as "time", so both must come
            // from the one time value.
            put("token", ShareUtil.md5("$time"))
        }
        ApiHelper.serverApi().getShortvideoShareInfo(maps)
                .compose(Transformer.switchSchedulers()).subscribe(object : CommonSubscriber<ShareCallBackEntity>() {
            override fun onSuccess(t: ShareCallBackEntity?) {
                // Returning here, before the loading view is touched, keeps a closed dialog from
                // being updated.
                if (isDismiss) {
                    return
                }
                mLoadingView.dismiss()
                // A null response ends here after the loading view is hidden, and nothing is
                // shared.
                t ?: return
                // Only stat 200 starts a share. Any other stat shows the server's message instead.
                if (t.stat == 200) {
                    // 创建友盟分享对象
                    val umImage = if (t.img.isNullOrEmpty()) {
                        UMImage(AppManger.getAppManger().topActivity, R.drawable.app_icon)
                    } else {
                        UMImage(AppManger.getAppManger().topActivity, t.img)

                    }
                    val web = UMWeb(t.url).apply {
                        // A null or empty title or description becomes an empty string.
                        title = if (t.title.isNullOrEmpty()) "" else t.title
                        setThumb(umImage)
                        description = if (t.desc.isNullOrEmpty()) "" else t.desc
                    }
                    // The share is hosted by the activity that AppManger reports as topmost.
                    ShareAction(AppManger.getAppManger().topActivity).apply {
                        setPlatform(shareChannel)
                        withMedia(web)
                        setCallback(object : UMShareListener {
                            // Only a completed share records the share on the server and reports
                            // true. Cancel and error report false, and onStart does nothing.
                            override fun onResult(p0: SHARE_MEDIA?) {
                                shareSuccess()
                                shareResult(true)
                            }

                            override fun onCancel(p0: SHARE_MEDIA?) {
                                shareResult(false)
                            }

                            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                shareResult(false)
                            }

                            override fun onStart(p0: SHARE_MEDIA?) {
                            }

                        })
                    }.share()
                } else {
                    ToastUtils.show(t.msg)
                }
            }

            override fun onFails(msg: String?) {
                if (isDismiss) {
                    return
                }
                mLoadingView.dismiss()
                ToastUtils.show(msg)
            }
        })
    }

    /**
     * Positions match indexes in mContentRes: 0 reports and 1 deletes. Entry 1 is present only
     * when the viewer owns the video.
     */
    override fun onMenuClick(position: Int, mShareBottomMenuAdapter: ShareDialogAdapter) {
        when (position) {
            0 -> {
                reportVideo()
            }
            1 -> {
                deleteVideo()
            }

        }
    }

    /**
     * On stat 200 the message is shown and EVENT_REMOVE_VIDEO is posted with the video id, so
     * listeners can remove the video. Any other stat only shows the message.
     */
    private fun deleteVideo() {
        val maps = HashMap<String, String>().also {
            it["videoid"] = videoid
        }
        ApiHelper.serverApi().shortvideoDelvideo(maps)
                .compose(Transformer.switchSchedulers()).subscribe(object : CommonSubscriber<UidListEntity>() {
            override fun onSuccess(t: UidListEntity) {
                if (isDismiss) {
                    return
                }
                if (t.stat == 200) {
                    ToastUtils.show(t.msg)
                    EventBusUtil.sendEvent(Event(EVENT_REMOVE_VIDEO, videoid))
                } else {
                    ToastUtils.show(t.msg)
                }
            }

            override fun onFails(msg: String?) {
                if (isDismiss) {
                    return
                }
                ToastUtils.show(msg)
            }
        })
    }

    /**
     * Reports the uploader (videouid), not the video id. The server's message is shown whatever
     * its stat.
     */
    fun reportVideo() {
        val maps = HashMap<String, String>()
        maps.apply {
            put("videouid", videouid)
            put("type", "5")//固定值
        }
        ApiHelper.serverApi().shortvideoReport(maps)
                .compose(Transformer.switchSchedulers()).subscribe(object : CommonSubscriber<BaseBean>() {
            override fun onSuccess(t: BaseBean?) {
                if (isDismiss) {
                    return
                }
                t ?: return
                ToastUtils.show(t.msg)
            }

            override fun onFails(msg: String?) {
                if (isDismiss) {
                    return
                }
                ToastUtils.show(msg)
            }
        })

    }


    /**
     * Tells the server a share completed and ignores both outcomes. It runs even if the dialog has
     * been dismissed.
     */
    private fun shareSuccess() {
        val maps = HashMap<String, String>()
        maps.apply {
            put("videoid", videoid)
            put("videouid", videouid)
        }
        ApiHelper.serverApi().shortvideoSharesucc(maps)
                .compose(Transformer.switchSchedulers()).subscribe(object : CommonSubscriber<BaseBean>() {
            override fun onSuccess(t: BaseBean?) {

            }

            override fun onFails(msg: String?) {
            }
        })
    }

    companion object {
        /**
         * The key that deleteVideo posts. Receivers match on this exact string.
         */
        val EVENT_REMOVE_VIDEO = "EVENT_REMOVE_VIDEO"
    }

}
