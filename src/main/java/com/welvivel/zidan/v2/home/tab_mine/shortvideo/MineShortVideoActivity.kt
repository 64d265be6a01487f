/*
 * Shows the user's own short video list and lets them pick one local video to publish. The list
 * comes from a MineShortVideoFragment loaded into contentLayout, while the activity handles the
 * title bar, the publish button and activity results. A publish tap first checks audio and video
 * permissions and opens the gallery only once they are all granted. A picked video's path and
 * duration are then passed to ShortVideoUploadPreActivity.
 */
package com.welvivel.zidan.v2.home.tab_mine.shortvideo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.versionadapter.marshmallow_6.PermissionUtil
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.home.tab_find.shortvideo.upload.ShortVideoUploadPreActivity
import com.welvivel.zidan.v2.home.tab_mine.shortvideo.fragment.MineShortVideoFragment
import com.welvivel.zidan.v2.utils.GlideEngine
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_mine_short_video.*

class MineShortVideoActivity : BaseActivity<MineShortVideoActivity,BasePresenter<MineShortVideoActivity>>(),
    MineShortVideoContract.ActivityView {
    companion object{
        /**
         * Starts the page through AppManger, so callers need no Context of their own.
         */
        fun toMineShortVideoPage(){
            AppManger.getAppManger().startActivity(MineShortVideoActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_short_video

    override fun setImmersionBar() {
        // Draws the status bar icons dark and keeps the title bar clear of the status bar.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .titleBar(titlebar)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        titlebar.setOnTitleBarListener(this)

        // Clicks on the publish button are delivered to singleClick below.
        bindNoDoubleClickListener(ivPublishShortVideo)

        // After recreation the fragment is already restored, so a second copy is not stacked on
        // top of it.
        if (findFragment(MineShortVideoFragment::class.java) == null) {
            loadRootFragment(
                R.id.contentLayout,
                MineShortVideoFragment.newInstance(true, null)
            )
        }
    }

    override fun onLeftClick(v: View?) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the Umeng share SDK so its share and login callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun singleClick(view: View?) {
        when(view?.id){
            R.id.ivPublishShortVideo -> {
                val rxPermission = PermissionUtil.getRxPermission(this)
                // If any permission in the list is still missing, this tap only requests the
                // permissions and does not open the gallery, so the user has to tap again.
                if (PermissionUtil.isNoGranted(rxPermission, *PermissionUtil.AUDIOVIDEO_PERMISSION_LIST)
                        .isNotEmpty()
                ) {
                    PermissionUtil.requestPermission(
                        this,
                        rxPermission,
                        *PermissionUtil.AUDIOVIDEO_PERMISSION_LIST
                    )
                } else {
                    // The gallery shows videos only and allows just one to be picked.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .isUseCustomCamera(false)
                        .videoQuality(0)
                        .maxVideoSelectNum(1)
                        .maxSelectNum(1)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isAndroidQTransform(true) //Android Q 版本下是否需要拷贝文件至应用沙盒内
                        .isPreviewVideo(true)
                        .forResult(object :OnResultCallbackListener<LocalMedia>{
                            override fun onResult(result: MutableList<LocalMedia>) {
                                // An empty selection returns without opening the upload page.
                                if (result.isEmpty()) return
                                // On Android Q and later the sandbox copy made by
                                // isAndroidQTransform(true) is used instead of the original path.
                                val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    result.first().androidQToPath
                                } else {
                                    result.first().path
                                }

                                ShortVideoUploadPreActivity.toShortUploadPreActivity(
                                    path,
                                    result.first().duration
                                )
                            }

                            // Cancelling the picker does nothing.
                            override fun onCancel() {
                            }
                        })                }
            }
        }
    }

}
