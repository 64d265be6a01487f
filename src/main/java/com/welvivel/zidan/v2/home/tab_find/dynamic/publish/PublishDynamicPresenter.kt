/*
 * Publishes a post from the publish screen as text, images or video, chosen from what the view
 * holds. Each route shows a shared loading popup and builds one parameter map from the text and
 * optional location. Image and video routes also add width and height, then upload files through
 * sendMediaDynamic, while text goes through the API's text call. All routes report to one
 * subscriber, which hides the popup, toasts the server message and tells the view when the post
 * succeeds.
 */
package com.welvivel.zidan.v2.home.tab_find.dynamic.publish

import android.text.TextUtils
import com.android.baselib.AppManger
import com.android.baselib.config.AppConfig
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.entity.AddDynamic
import com.welvivel.zidan.v2.utils.ext.getImageWithHeight

class PublishDynamicPresenter : BasePresenter<PublishDynamicActivityContract.View>() {

    //文字动态/图片动态/视频动态  视频动态还能上传封面

    private var mLoading: BasePopupView? = null

    /**
     * Read from the app host when the presenter is constructed. Only the image and video uploads
     * use it.
     */
    private var uploadUrl = "${AppConfig.getAppHost()}dynamic/submit"


    private val gson: Gson by lazy { Gson() }

    fun publishDynamic() {

        if (!isViewAttached()) {
            return
        }

        val publishText = getView().getPublishText()
        val chooseImagList = getView().getChooseImagList()
        val chooseVideoPath = getView().getChooseVideoPath()
        // When there is no text, no images and no video, it returns without showing the popup or a
        // toast.
        if (publishText.isNullOrEmpty() && chooseImagList.isEmpty() && chooseVideoPath.isNullOrEmpty()) {
            return
        }

        // Video is checked first, so a chosen video wins over chosen images. Text-only is the
        // fallback.
        if(chooseVideoPath != null){
            publishVideo()
        }else if(!chooseImagList.isNullOrEmpty()){
            publishImag()
        }else{
            publishText()
        }
    }

    /**
     * 发布文字动态
     */
    private fun publishText() {


        if (AppManger.getAppManger().getTopActivity() != null && mLoading == null) {
            mLoading = XPopup.Builder(AppManger.getAppManger().topActivity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading()
        }
        mLoading!!.show()
        ApiHelper.serverApi().sendDynamicText(getDynamicParams()).compose(Transformer.switchSchedulers())
                .subscribe(mCommonSubscriber)

    }

    /**
     * 发布图片动态
     */
    private fun publishImag() {

        if (AppManger.getAppManger().getTopActivity() != null && mLoading == null) {
            mLoading = XPopup.Builder(AppManger.getAppManger().topActivity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading()
        }
        mLoading!!.show()

        val dynamicParams = getDynamicParams()

        val list = getView().getChooseImagList()
        if (list.isNullOrEmpty()) return

        // Only the first image is measured. Index 0 is taken as the width and index 1 as the
        // height.
        val imageWithHeight = list.first().getImageWithHeight()!!
        val width = imageWithHeight[0]
        val height = imageWithHeight[1]
        if (!TextUtils.isEmpty(width)) {
            dynamicParams["width"] = width.toString()
        }
        if (!TextUtils.isEmpty(height)) {
            dynamicParams["height"] = height.toString()
        }

        // "uploadimg" is the server field name under which every chosen image file is sent.
        sendMediaDynamic(dynamicParams, getView().getChooseImagList(), "uploadimg")

    }

    /**
     * 发布视频动态
     */
    private fun publishVideo() {

        if (AppManger.getAppManger().getTopActivity() != null && mLoading == null) {
            mLoading = XPopup.Builder(AppManger.getAppManger().topActivity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading()
        }
        mLoading!!.show()

        val dynamicParams = getDynamicParams()

        // The size sent with a video post comes from its cover image, not from the video itself.
        val imageWithHeight = getView().getVideoCoverPath()!!.getImageWithHeight()!!
        val width = imageWithHeight[0]
        val height = imageWithHeight[1]
        if (!TextUtils.isEmpty(width)) {
            dynamicParams["width"] = width.toString()
        }
        if (!TextUtils.isEmpty(height)) {
            dynamicParams["height"] = height.toString()
        }

        // The video file goes first and its cover second, both under the field name "uploadvideo".
        val list = ArrayList<String>()
        list.add(getView().getChooseVideoPath()!!)
        list.add(getView().getVideoCoverPath()!!)

        sendMediaDynamic(dynamicParams, list, "uploadvideo")
    }


    /**
     * One subscriber instance is shared by all three publish routes, so they all get the same
     * popup and toast handling.
     */
    private val mCommonSubscriber = object : CommonSubscriber<AddDynamic>() {
        override fun onSuccess(t: AddDynamic?) {
            // If the view is gone, it returns before touching the popup. detachView has already
            // dismissed it.
            if (!isViewAttached()) {
                return
            }

            mLoading?.dismiss()

            ToastUtils.show(t!!.msg)
            // The server's message is toasted whatever the status is. Only status 200 tells the
            // view that publishing succeeded.
            if (t.stat == 200) {
                getView().publishSuccess()
            }
        }

        override fun onFails(msg: String) {
            if (!isViewAttached()) {
                return
            }
            mLoading?.dismiss()
            ToastUtils.show(msg)
        }

    }

    /**
     * 发图片视频动态统一走这个
     */
    private fun sendMediaDynamic(dynamicParams: HashMap<String, Any>, filePaths: List<String>, serverFileName: String) {
        ApiHelper.uploadFilesWithParamsApi(
                uploadUrl,
                dynamicParams,
                filePaths,
                serverFileName).compose(Transformer.switchSchedulers())
                .map { responseBody ->
                    var addDynamic = AddDynamic()
                    // If reading or parsing the body throws, the error is passed on, so the
                    // subscriber gets onFails rather than onSuccess.
                    try {
                        val responseBodyStr = responseBody.string();
                        addDynamic = gson.fromJson(responseBodyStr, AddDynamic::class.java)
                    } catch (e: Exception) {
                        // 解析失败时抛出异常
                        throw e
                    }
                    addDynamic
                }
                .subscribe(mCommonSubscriber)

    }


    /**
     * The title key is always set. Address, lat and lng are added only when a location was picked,
     * and the coordinates are sent as strings.
     */
    private fun getDynamicParams(): HashMap<String, Any> {
        val poi = getView().getLocation()
        val map = HashMap<String, Any>()
        map["title"] = getView().getPublishText().toString()
        if(poi != null){
            map["address"] = poi.title
            map["lat"] = "${poi.latLonPoint.latitude}"
            map["lng"] = "${poi.latLonPoint.longitude}"
        }
        return map
    }


    override fun detachView() {
        // The popup is dismissed before detaching, so it does not stay on screen after the view is
        // gone.
        mLoading?.dismiss()
        super.detachView()
    }


}
