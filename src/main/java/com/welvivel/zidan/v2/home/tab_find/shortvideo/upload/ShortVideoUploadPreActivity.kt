/*
 * Shows a looping preview of a recorded video and, when the finish button is pressed, publishes it
 * in three chained steps. First the video file is uploaded. On success, a full-screen thumbnail is
 * taken from the local file, saved as a JPEG under the cache directory and uploaded as the cover.
 * Finally, the video URL, cover URL, optional title and duration are sent to the server to save
 * the post. Each step starts only after the previous step succeeds, and any failure shows a toast
 * and stops the chain. The path and duration arrive as intent extras, and the player follows the
 * activity's pause, resume and destroy.
 */
package com.welvivel.zidan.v2.home.tab_find.shortvideo.upload

import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BaseView
import com.android.baselib.util.GsonUtil
import com.android.baselib.util.loading.LoadingView
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.api.MainApiServer
import com.welvivel.zidan.v2.bean.ShortVideoUploadBean
import com.welvivel.zidan.v2.utils.ext.saveImage
import kotlinx.android.synthetic.main.activity_short_video_upload_pre.*

class ShortVideoUploadPreActivity : BaseActivity<ShortVideoUploadPreActivity, ShortVideoUploadPrePresenter>(), BaseView {
    companion object {
        /**
         * Extra keys shared by the launcher below and by the lazy readers of the path and
         * duration.
         */
        private const val ExtraVideoPath = "ExtraVideoPath"
        private const val ExtraVideoDuration = "ExtraVideoDuration"

        /**
         * Starts this screen from whichever activity is on top, so callers need no Context of
         * their own.
         */
        fun toShortUploadPreActivity(videoPath: String, videoDuration: Long) {
            val topActivity = AppManger.getAppManger().topActivity
            val intent = Intent(topActivity, ShortVideoUploadPreActivity::class.java)
            with(intent) {
                putExtra(ExtraVideoPath, videoPath)
                putExtra(ExtraVideoDuration, videoDuration)
            }
            AppManger.getAppManger().startActivity(intent)
        }
    }

    // A missing path becomes an empty string. A missing duration defaults to 0, which later gives
    // play_time "0".
    private val mVideoPath by lazy { intent.getStringExtra(ExtraVideoPath).orEmpty() }
    private val mVideoDuration by lazy { intent.getLongExtra(ExtraVideoDuration, 0L) }

    override fun getLayoutId() = R.layout.activity_short_video_upload_pre

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()
        initVideoView()

        bindNoDoubleClickListener(btnFinish)
    }

    override fun singleClick(view: View?) {
        when (view?.id) {
            R.id.btnFinish -> {
                uploadShortVideo()
            }
        }
    }

    private fun initVideoView() {
        mVideoView.setUrl(mVideoPath)
        mVideoView.setScreenScaleType(5)
        mVideoView.setLooping(true)
        mVideoView.start()
    }

    private fun uploadShortVideo() {
        LogUtil.i("开始上传短视频--->$mVideoPath")
        // The loading shown here stays up across all three steps; it is dismissed by errorHint or
        // by the final save callback.
        showLoading()
        ApiHelper
            .uploadFileApi(MainApiServer.Upload.ShortVideoUpload, mVideoPath)
            .compose(Transformer.switchSchedulers())
            .map { GsonUtil.toBean(it.string(), ShortVideoUploadBean::class.java) }
            .subscribe(object : CommonSubscriber<ShortVideoUploadBean>() {
                override fun onSuccess(t: ShortVideoUploadBean) {
                    // A reply without a url counts as a failure even though the request succeeded.
                    // The server's msg is shown when present, otherwise a fixed message.
                    if (t.url.isNullOrBlank()) {
                        errorHint(t.msg ?: "短视频上传失败")
                        return
                    }
                    val bitmap = ThumbnailUtils.createVideoThumbnail(
                        mVideoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
                    val path = cacheDir.toString() + "/thumbnail/" + System.currentTimeMillis() + ".jpeg"
                    // Both a null thumbnail, which means no frame could be read, and a failed save
                    // end the chain here.
                    if (bitmap != null && bitmap.saveImage(path, Bitmap.CompressFormat.JPEG)) {
                        LogUtil.i("短视频缩略图本地保存成功，$path")
                        // url was checked non-blank above, so the !! holds here.
                        uploadShortConver(path, t.url!!)
                    } else {
                        LogUtil.e("短视频缩略图本地保存失败,$path")
                        errorHint("本地保存缩略图失败")
                    }
                }

                override fun onFails(msg: String?) {
                    errorHint(msg!!)
                }
            })

    }

    private fun uploadShortConver(saveCoverPath: String, videoUrl: String) {
        LogUtil.i("开始上传短视频缩略图--->")
        ApiHelper
            .uploadFileApi(MainApiServer.Upload.ShortVideoCoverUpload, saveCoverPath)
            .compose(Transformer.switchSchedulers())
            .map { GsonUtil.toBean(it.string(), ShortVideoUploadBean::class.java) }
            .subscribe(object : CommonSubscriber<ShortVideoUploadBean>() {
                override fun onSuccess(t: ShortVideoUploadBean) {
                    LogUtil.i("缩略图上传成功," + t.url)
                    // The cover upload also fails on a blank url, even when the request itself
                    // succeeded.
                    if (t.url.isNullOrBlank()) {
                        errorHint(t.msg ?: "缩略图上传失败")
                        return
                    }
                    // The duration from the intent travels to the save call together with both
                    // uploaded URLs.
                    callServerSaveVideo(mVideoDuration, videoUrl, t.url!!)
                }

                override fun onFails(msg: String?) {
                    errorHint(msg!!)
                }
            })

    }

    private fun callServerSaveVideo(videoDuration: Long, videoUrl: String, coverUrl: String) {
        ApiHelper
            .serverApi()
            .shortvideoSave(
                HashMap<String, String>().apply {
                    val titleTrim = inputVideoTitle.text.trim().toString()
                    // A blank title is left out of the request rather than sent empty.
                    if (titleTrim.isNotEmpty()) this["title"] = titleTrim
                    this["url"] = videoUrl
                    this["cover"] = coverUrl
                    // Integer division by 1000 drops the remainder, so 15900 becomes "15".
                    this["play_time"] = (videoDuration / 1000).toString()
                })
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean>() {
                override fun onSuccess(t: BaseBean?) {
                    // Loading is dismissed on either outcome. Only a 200 answer closes the screen,
                    // so the user stays here after a failure.
                    LoadingView.cancel()
                    ToastUtils.show(t?.msg)
                    if (t?.stat == 200) finish()
                }

                override fun onFails(msg: String?) {
                    LoadingView.cancel()
                    ToastUtils.show(msg)
                }
            })
    }

    override fun onPause() {
        super.onPause()
        mVideoView?.apply { pause() }
    }

    override fun onResume() {
        super.onResume()
        mVideoView?.apply { resume() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.apply { release() }
    }

    override fun onBackPressedSupport() {
        // The player gets the back press first. The activity handles it only when the player
        // returns something other than true.
        if (mVideoView?.onBackPressed() != true) {
            super.onBackPressedSupport()
        }
    }

    // Shared failure path for the two upload steps: it closes the loading view and shows the
    // message. The save step dismisses loading itself.
    private fun errorHint(msg: String) {
        hideLoading()
        ToastUtils.show(msg)
    }
}
