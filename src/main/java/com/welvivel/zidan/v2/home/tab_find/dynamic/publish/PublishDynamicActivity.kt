/*
 * Screen for composing a post with text, up to eight images or one video, and an optional
 * location. Image picks come back through a PictureSelector callback, and a video pick comes back
 * through onActivityResult with CHOOSE_REQUEST_VIDEO. Both paths write the shared fields
 * mChooseImg, mChooseVideo and the cover path, keep images and video exclusive of each other, and
 * push the shown items into the adapter. goneChooseMedia toggles the add-image and add-video
 * footer items after each change. A right title-bar click hands publishing to the presenter, and
 * the contract getters at the end expose the collected state.
 */
package com.welvivel.zidan.v2.home.tab_find.dynamic.publish

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.services.core.PoiItem
import com.android.baselib.AppManger
import com.android.baselib.annotation.BindEventBus
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.config.AppConfig
import com.android.baselib.util.callback.CallbackManger
import com.android.baselib.util.callback.CallbackType
import com.android.baselib.util.callback.IGlobalCallback
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.rxmanger.RxManger
import com.android.baselib.util.toast.ToastUtils
import com.blankj.utilcode.util.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.widget.textChangeEvents
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.welvivel.zidan.R
import com.welvivel.zidan.dynamic.fragment.DynamicLocationActivity
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.adapter.PublishDynamicAdapter
import com.welvivel.zidan.v2.adapter.PublishDynamicAdapterTypeBean
import com.welvivel.zidan.v2.utils.GlideEngine
import com.welvivel.zidan.v2.utils.ext.requestGPSPermission
import com.welvivel.zidan.v2.utils.ext.validatorInputContent
import kotlinx.android.synthetic.main.activity_publish_dynamic.*

/**
 * Description: 发布动态
 */
@BindEventBus
class PublishDynamicActivity : BaseActivity<PublishDynamicActivity, PublishDynamicPresenter>(), PublishDynamicActivityContract.View,
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    companion object {
        /**
         * Starts the screen through AppManger with no extras, so all state begins empty.
         */
        fun toPublishDynamicPage() {
            AppManger.getAppManger().startActivity(PublishDynamicActivity::class.java)
        }
    }

    //选择的视频地址
    private var mChooseVideo: String? = null

    //选择的视频封面地址
    private var mChooseVideoCoverSavePath: String? = null

    //当前选择的地址
    private var mCurrentChooseAddress: PoiItem? = null

    // Set in initView; goneChooseMedia dereferences it with !!, so it must not be called before
    // initView.
    private var mPublishDynamicAdapter: PublishDynamicAdapter? = null
    // Chosen images; after an image pick this same list is handed to the adapter with setNewData.
    private val mChooseImg = arrayListOf<PublishDynamicAdapterTypeBean>()

    // Request code for the video picker, also reused as the type flag passed to showChooseMedia.
    private val CHOOSE_REQUEST_VIDEO = 999

    //最多选择8张
    private val maxCount = 8

    //剩余可选择的图片数量
    private var remainingMaxChooseImagCount = maxCount

    // Both runnables refresh the footer items after a delete; as fields with a fixed identity they
    // can be removed from the handler before re-posting and again in onDestroy.
    private val mDeleteVideoRunnable = Runnable {
        goneChooseMedia(goneChooseImage = true, goneChooseVideo = false, isFromDetele = true)
    }

    private val mDeleteImageRunnable = Runnable {
        goneChooseMedia(goneChooseImage = false, goneChooseVideo = true, isFromDetele = true)
    }

    /**
     * 选择视频回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no Intent in the result, nothing changes.
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_REQUEST_VIDEO) {
                val pathList = data.parsePictureSelectorPath()
                LogUtil.i(TAG, "视频选择了${pathList.size}个")
                // single() takes the one path from the SINGLE-mode picker; it throws unless the
                // list holds exactly one.
                val videoPath = pathList.single()
                if (videoPath.isNullOrEmpty()) {
                    return
                }
                //只能选择图片或视频
                if (mChooseImg.isNotEmpty()) {
                    // Images and video are exclusive: a new video drops all images and restores
                    // the full image allowance.
                    mChooseImg.clear()
                    remainingMaxChooseImagCount = maxCount
                }
                // Hides both add buttons while a video is shown.
                goneChooseMedia(true, true)
                this.mChooseVideo = videoPath
                LogUtil.i(TAG, "选中的视频路径:${mChooseVideo}")
                showChooseMedia(CHOOSE_REQUEST_VIDEO)
            }
        }
    }

    /**
     * 隐藏/显示视频按钮和图片按钮
     * @param goneChooseImage 是否隐藏选择图片按钮
     * @param goneChooseVideo 是否隐藏选择视频按钮
     * @param isFromDetele 是否来自删除
     */
    private fun goneChooseMedia(goneChooseImage: Boolean, goneChooseVideo: Boolean, isFromDetele: Boolean = false) {
        // Delete path with two items left: make the first and last item views visible and stop,
        // skipping the view-type walk below.
        if (mPublishDynamicAdapter!!.itemCount == 2 && isFromDetele) {
            //刚删除，需要显示选择视频与选择图片按钮
            this.dynamicImageList.findViewHolderForAdapterPosition(0)?.itemView?.visibility = View.VISIBLE
            this.dynamicImageList.findViewHolderForAdapterPosition(mPublishDynamicAdapter!!.itemCount - 1)?.itemView?.visibility = View.VISIBLE
            return
        }
        if (mPublishDynamicAdapter!!.itemCount > 0) {
            var index = 0
            // Walks every adapter position and sets footer visibility by view type;
            // findViewHolderForAdapterPosition gives null for a position with no bound view, so
            // such items are left untouched.
            while (true) {
                val itemViewType = mPublishDynamicAdapter!!.getItemViewType(index)
                if (itemViewType == PublishDynamicAdapter.PULISH_DYNAMIC_ITEM_TYPE_FOOTER_IMG) {
                    dynamicImageList.findViewHolderForAdapterPosition(index)?.itemView?.visibility =
                        if (goneChooseImage) View.GONE else View.VISIBLE
                } else if (itemViewType == PublishDynamicAdapter.PULISH_DYNAMIC_ITEM_TYPE_FOOTER_VIDEO) {
                    dynamicImageList.findViewHolderForAdapterPosition(index)?.itemView?.visibility =
                        if (goneChooseVideo) View.GONE else View.VISIBLE
                }
                index++
                if (index >= mPublishDynamicAdapter!!.itemCount) {
                    break
                }
            }
        }
    }

    private fun showChooseMedia(type: Int) {
        if (type == CHOOSE_REQUEST_VIDEO) {
            // Unique file name per pick, taken from the current millisecond, under cacheDir/cover.
            mChooseVideoCoverSavePath = "${cacheDir.absolutePath}/cover/${System.currentTimeMillis()}" + ".png"
            val videoPath = mChooseVideo ?: return
            //生成第一帧，作为封面
            val b = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
            // createVideoThumbnail with FULL_SCREEN_KIND returns null when no frame can be read,
            // and the list then stays unchanged.
            if (b == null) {
                return
            }
            //保存为png
            ImageUtils.save(b, mChooseVideoCoverSavePath, Bitmap.CompressFormat.PNG)
            //添加进列表
            mPublishDynamicAdapter?.run {
                val pulishDynamicAdapterTypeBean = PublishDynamicAdapterTypeBean().apply {
                    path = mChooseVideoCoverSavePath
                }
                // Replaces the adapter data with one item, the cover, so the video shows as a
                // single thumbnail.
                setNewData(mutableListOf(pulishDynamicAdapterTypeBean))
            }
        }
    }

    override fun setImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true)
            .fitsSystemWindows(true)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_dynamic
    }

    override fun initView(savedInstanceState: Bundle?) {
        titlebar.setOnTitleBarListener(this)
        //监听文字输入
        tvCharCount.text = ResUtils.getString(R.string.input_dynamic_chat_count, 0)
        monitorInput()
        // Location taps arrive at singleClick.
        bindNoDoubleClickListener(*arrayOf(tvLocation))

        //图片列表
        mPublishDynamicAdapter = PublishDynamicAdapter().apply {
            setOnItemChildClickListener(this@PublishDynamicActivity)
            setOnItemClickListener(this@PublishDynamicActivity)
        }
        dynamicImageList.adapter = mPublishDynamicAdapter
        //布局管理器
        val gridLayoutManger = GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false)
        // Five columns, vertical scroll, not reversed.
        dynamicImageList.layoutManager = gridLayoutManger
    }

    /**
     * 动态内容字数
     */
    private fun monitorInput() {
        // Registered under TAG so onDestroy can cancel it with RxManger.cancel(TAG). Each text
        // change maps to its length and updates the counter; for example, 12 characters shows the
        // string resource formatted with 12.
        RxManger.getInstance().add(
            TAG,
            inputDynamic.textChangeEvents()
                .map { t -> t.text.length }
                .subscribe {
                    tvCharCount.text = ResUtils.getString(R.string.input_dynamic_chat_count, it)
                }
        )
    }

    override fun onRightClick(v: View?) {
        // Publishes when the text check passes or any image or video is chosen, and returns only
        // when all three are missing.
        if (!inputDynamic.validatorInputContent("") && mChooseImg.isEmpty() && mChooseVideo.isNullOrEmpty()) {
            return
        }
        hideKeyboard()
        publishDynamic()
    }

    override fun singleClick(view: View) {
        if (view.id == R.id.tvLocation) {
            chooseLocation()
        }
    }

    /**
     * 发布动态
     */
    private fun publishDynamic() {
        presenter.publishDynamic()
    }

    /**
     * 选择定位
     */
    private fun chooseLocation() {
        // Without GPS permission nothing is registered or opened.
        if (!requestGPSPermission(this)) {
            return
        }
        // The callback is registered before the location screen starts; when it runs, it stores
        // the PoiItem for getLocation and shows its title.
        CallbackManger.getManger().addCallback(CallbackType.TAG_DYNAMIC_LOCATION, object : IGlobalCallback<PoiItem> {
            override fun executeCallback(args: PoiItem) {
                mCurrentChooseAddress = args
                tvLocation.text = args.title
            }
        })
        AppManger.getAppManger().startActivity(DynamicLocationActivity::class.java)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            //添加图片
            R.id.addImg -> {
                LogUtil.i(TAG, "添加图片,剩余可选：$remainingMaxChooseImagCount")
                // Once eight images are held, the picker is not opened and a toast states the
                // limit.
                if (remainingMaxChooseImagCount == 0) {
                    ToastUtils.show("最多只能选择${maxCount}张图片")
                    return
                }
                PictureSelector.create(this@PublishDynamicActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(remainingMaxChooseImagCount)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .minSelectNum(1)
                    .isCompress(true)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .withAspectRatio(1, 1)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            if (result.isEmpty()) {
                                return
                            }
                            // A result larger than the remaining allowance is dropped whole.
                            if (result.size > remainingMaxChooseImagCount || mPublishDynamicAdapter == null) {
                                return
                            }
                            for (mLocalMedia in result) {
                                mChooseImg.add(
                                    PublishDynamicAdapterTypeBean().apply {
                                        // Stores the compressed path, since isCompress(true) is
                                        // set for this picker.
                                        path = mLocalMedia.compressPath
                                    }
                                )
                            }
                            LogUtil.i(TAG, "本次选择了${result.size}张图片,总共选择了${mChooseImg.size}")
                            //隐藏视频加号
                            mChooseVideo = null
                            goneChooseMedia(false, true)
                            remainingMaxChooseImagCount -= result.size
                            mPublishDynamicAdapter?.setNewData(mChooseImg)
                        }

                        override fun onCancel() {
                        }
                    })
            }
            //添加视频
            R.id.addVideo -> {
                LogUtil.i(TAG, "添加视频")
                // In SINGLE mode the result is read in onActivityResult under
                // CHOOSE_REQUEST_VIDEO; videos are limited to 15 seconds for both picking and
                // recording.
                PictureSelector.create(this@PublishDynamicActivity)
                    .openGallery(PictureMimeType.ofVideo())
                    .isUseCustomCamera(false)
                    .videoQuality(0)
                    .maxSelectNum(remainingMaxChooseImagCount)
                    .videoMaxSecond(15)
                    .recordVideoSecond(15)
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .isAndroidQTransform(true)
                    .withAspectRatio(1, 1)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(CHOOSE_REQUEST_VIDEO)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view?.id == R.id.ivDelete) {
            when {
                // The image branch is checked first: when images exist and the position is inside
                // the list, one slot returns to the allowance and the item is removed from the
                // adapter and the list.
                mChooseImg.isNotEmpty() && mChooseImg.size > position -> {
                    LogUtil.i(TAG, "已删除第${position}张图片")
                    remainingMaxChooseImagCount++
                    mPublishDynamicAdapter?.remove(position)
                    mChooseImg.removeAt(position)
                    // Any pending refresh is dropped before a new one is posted, so quick repeated
                    // deletes refresh once, 300 ms after the last.
                    AppConfig.getHandle().removeCallbacks(mDeleteImageRunnable)
                    AppConfig.getHandle().postDelayed(mDeleteImageRunnable, 300)
                }
                // Otherwise a chosen video is removed, clearing both its path and cover path so
                // the getters report no video.
                mChooseVideo != null -> {
                    LogUtil.i(TAG, "已删除第${position}个视频")
                    mPublishDynamicAdapter?.remove(position)
                    mChooseVideo = null
                    mChooseVideoCoverSavePath = null
                    AppConfig.getHandle().removeCallbacks(mDeleteVideoRunnable)
                    AppConfig.getHandle().postDelayed(mDeleteVideoRunnable, 300)
                }
            }
        }
    }

    override fun getChooseImagList(): MutableList<String> {
        val pathList = mutableListOf<String>().apply {
            // Beans with a null path are skipped, so the list can be shorter than mChooseImg.
            mChooseImg.forEach {
                it.path?.let {
                    add(it)
                }
            }
        }
        return pathList
    }

    override fun getChooseVideoPath(): String? {
        return mChooseVideo
    }

    override fun getPublishText(): String {
        return inputDynamic.text.toString()
    }

    override fun publishSuccess() {
        finish()
    }

    // Null when no video is chosen or after it is deleted.
    override fun getVideoCoverPath(): String? {
        return mChooseVideoCoverSavePath
    }

    override fun getLocation(): PoiItem? {
        return mCurrentChooseAddress
    }

    override fun onDestroy() {
        super.onDestroy()
        // Queued footer refreshes are removed so they cannot run after the views are gone, and the
        // text subscription is cancelled by TAG.
        AppConfig.getHandle().removeCallbacks(mDeleteImageRunnable)
        AppConfig.getHandle().removeCallbacks(mDeleteVideoRunnable)
        RxManger.getInstance().cancel(TAG)
    }
}
