/*
 * A bottom popup that lists two room actions, private chat and report, and can share the room to a
 * social platform through the Umeng share SDK. getShareContent builds request parameters for that
 * platform, fetches the share content, and then starts a ShareAction whose outcome goes to the
 * single umShareListener. That listener closes the loading view, shows toasts and reports the
 * share channel. onMenuClick acts on list positions, so the order of items in mContentRes must
 * match its branches. showSelf displays the dialog through XPopup.
 */
package com.welvivel.zidan.v2.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.lxj.xpopup.XPopup
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.R
import com.welvivel.zidan.ReportUtil
import com.welvivel.zidan.share.BottomShareDialog
import com.welvivel.zidan.share.ShareParams
import com.welvivel.zidan.share.ShareUtil
import com.welvivel.zidan.v2.adapter.IShareDialogData
import com.welvivel.zidan.v2.adapter.ShareDialogAdapter
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.android.baselib.util.toast.ToastUtils
import kotlin.jvm.JvmStatic

class RoomMoreDialog(context: Context,val onPrivateClick:()->Unit,val showRedDot:Boolean) :
    BaseBottomShareDialogV2(context) {

    private val TAG = "RoomMoreDialog"


    /**
     * Built once, on first access. Index 0 is private chat, with a red dot when showRedDot is
     * true, and index 1 is report; onMenuClick relies on this order.
     */
    private val mContentRes:ArrayList<IShareDialogData> by lazy {
        val resArray = arrayListOf<IShareDialogData>()
        resArray.add(IShareDialogData(R.string.room_private_chat,R.drawable.room_private_chat,showRedDot))
        resArray.add(IShareDialogData(R.string.report,R.drawable.room_report,false))
        resArray
    }

    fun showSelf(){
        XPopup.Builder(context)
            .isViewMode(true)
            .asCustom(this)
            .show()
    }

    override fun onCreate() {
        super.onCreate()
        setBgColor(R.color.white)
        setTopTitleColor(R.color.gray_33)
    }

    override fun getShareContent(platform: SHARE_MEDIA, shareResult: (Boolean) -> Unit) {
        mLoadingView.show()
        val app = AULiveApplication.getApp()
        // The same timestamp string is sent as time and, hashed by ShareUtil.md5, as token, so the
        // two always come from one value.
        val time = "" + System.currentTimeMillis()
        // platform.getStr() supplies the pf value; for a platform it does not map, the request is
        // sent with "" as pf.
        val shareParams = ShareParams.Builder()
            .setLiveuid(AULiveApplication.currLiveUid)
            .setCity(app.city).setToken(ShareUtil.md5(time))
            .setTime(time)
            .setPf(platform.getStr())
            .build()
        // A null response, or a stat other than 200, only dismisses the loading view, so nothing
        // is shared and no message is shown.
        ShareUtil.getSharesContent(shareParams) { entity ->
            if (entity == null) {
                mLoadingView.dismiss()
                return@getSharesContent
            }
            if (entity.stat != 200) {
                mLoadingView.dismiss()
                return@getSharesContent
            }
            val shareAction = ShareAction(context as Activity)
            val url = entity.url
            val image = entity.img

            val title = entity.title
            val desc = entity.desc
            // Without a url the share carries only the title as text; with one, a web card with
            // title, thumbnail and description is attached as well.
            if (url != null) {

                val pic: UMImage
                val web = UMWeb(url)
                web.setTitle(title)
                // When the response has no image, the app icon becomes the thumbnail.
                if (TextUtils.isEmpty(image)) {
                    pic = UMImage(context as Activity, R.drawable.app_icon)
                } else {
                    pic = UMImage(context as Activity, image)
                }
                web.setThumb(pic)
                web.setDescription(desc)
                shareAction.withMedia(web)

            }
            shareAction.setPlatform(platform)
                .withText(title)
                .setCallback(umShareListener)
                .share()
        }
    }

    override fun getBottomDatas(): List<IShareDialogData> {
        return mContentRes
    }

    /**
     * Positions follow mContentRes, and any other position does nothing. Private chat dismisses
     * before calling back, while report sends the current live uid to ReportUtil and then
     * dismisses.
     */
    override fun onMenuClick(position: Int, mShareBottomMenuAdapter: ShareDialogAdapter) {
        when(position){
            0 ->{
               dismiss()
                onPrivateClick.invoke()
            }
            1 ->{
                //举报
                val currLiveUid = AULiveApplication.currLiveUid
                ReportUtil.report(currLiveUid)
                dismiss()
            }
        }
    }

    //设置友盟分享监听
    private val umShareListener = object : UMShareListener {
        // WeChat and Moments shares upload their channel here, when the share starts. onResult
        // skips those two platforms, so each share uploads its channel only once.
        override fun onStart(share_media: SHARE_MEDIA) {
            if (share_media == SHARE_MEDIA.WEIXIN
                || share_media == SHARE_MEDIA.WEIXIN_CIRCLE
            ) {
                BottomShareDialog.uploadShareChannel(
                    context as Activity?,
                    share_media,
                    AULiveApplication.currLiveUid,
                    "",
                    false
                )
            }
        }

        override fun onResult(share_media: SHARE_MEDIA) {
            mLoadingView.dismiss()
            // All platforms other than WeChat and Moments get their success toast and channel
            // upload here instead.
            if (share_media != SHARE_MEDIA.WEIXIN
                && share_media != SHARE_MEDIA.WEIXIN_CIRCLE
            ) {
                ToastUtils.show("分享成功")
                BottomShareDialog.uploadShareChannel(
                    context as Activity?,
                    share_media,
                    AULiveApplication.currLiveUid,
                    "",
                    false
                )
            }
        }

        // Errors show the throwable's message; the loading view is closed on error and on cancel
        // alike.
        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            mLoadingView.dismiss()
            ToastUtils.show(throwable.message)
        }

        override fun onCancel(share_media: SHARE_MEDIA) {
            mLoadingView.dismiss()
            ToastUtils.show("分享取消")
        }
    }

    companion object {
        /**
         * Maps a platform to the pf string used by the share request, e.g. SINA becomes "weibo"
         * and WEIXIN_CIRCLE becomes "friend_circle"; every other platform yields "".
         */
        @JvmStatic
        fun SHARE_MEDIA.getStr(): String {
            return when (this) {
                SHARE_MEDIA.QZONE ->{
                    "qzone"
                }
                SHARE_MEDIA.QQ ->{
                    "qq"
                }
                SHARE_MEDIA.WEIXIN ->{
                    "weixin"
                }
                SHARE_MEDIA.SINA ->{
                    "weibo"
                }
                SHARE_MEDIA.WEIXIN_CIRCLE ->{
                    "friend_circle"
                }
                else -> ""
            }
        }
    }
}
