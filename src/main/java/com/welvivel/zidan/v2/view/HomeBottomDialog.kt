/*
 * Bottom sheet with three buttons: close, start live and upload video. Start live opens the live
 * preparation page and closes the sheet. Upload opens a gallery picker limited to one video,
 * dismisses the sheet at once, and later hands the chosen file's path and duration to the upload
 * preparation screen.
 */
package com.welvivel.zidan.v2.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lxj.xpopup.core.BottomPopupView
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.activity.livepre.LivePreActivity
import com.welvivel.zidan.v2.home.tab_find.shortvideo.upload.ShortVideoUploadPreActivity
import com.welvivel.zidan.v2.utils.GlideEngine

class HomeBottomDialog(context: Context) : BottomPopupView(context), View.OnClickListener {

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivStartLive).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivUploadVideo).setOnClickListener(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_home_bottom
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                dismiss()
            }
            R.id.ivStartLive -> {
                // The live preparation page is opened before the sheet closes.
                LivePreActivity.toLivePrePage();
                dismiss()
            }
            R.id.ivUploadVideo -> {
                // Requires an Activity context for the picker.
                PictureSelector.create(context as Activity)
                    .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .isUseCustomCamera(false)//自定义相机
                    .videoQuality(0)// 视频录制质量 0 or 1 int
                    .maxVideoSelectNum(1)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(1)// 最大图片选择数量
                    .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                    .isPreviewVideo(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: List<LocalMedia>) {
                            // An empty result does nothing.
                            if (result.isNullOrEmpty()) {
                            } else {
                                // On Android Q and above, the sandbox copy path is used, which
                                // isAndroidQTransform(true) requests; older versions use the plain
                                // path.
                                val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    result.first().androidQToPath
                                } else {
                                    result.first().path
                                }
                                ShortVideoUploadPreActivity.toShortUploadPreActivity(path, result.first().duration)
                            }
                        }

                        override fun onCancel() {
                        }
                    })
                // The sheet closes right after the picker is launched, without waiting for the
                // result callback.
                dismiss()
            }
            else -> {
            }
        }
    }
}
