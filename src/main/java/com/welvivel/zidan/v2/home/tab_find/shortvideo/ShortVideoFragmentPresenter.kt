/*
 * Fetches pages of short videos and sends like or unlike requests for them, reporting back through
 * the attached view and through callbacks the caller passes in. loadShortVideoData runs only one
 * request at a time: isLoadMoreData is set before the call and cleared on either outcome. A call
 * made while a request is in flight returns at once and invokes neither callback. Results that
 * arrive after the view has detached are dropped. A like request sends the item's list position to
 * the server and reads it back from the request URL, so the caller learns which item changed.
 */
package com.welvivel.zidan.v2.home.tab_find.shortvideo

import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.find.littlevideo_square.VideoSquareListEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShortVideoFragmentPresenter : BasePresenter<ShortVideoFragmentContract.View>() {
    /**
     * Guards against overlapping page loads; it is true only between sending a request and that
     * request's success or failure.
     */
    private var isLoadMoreData = false

    fun loadShortVideoData(
        isFirstload: Boolean,
        page: Int,
        loadSuccess: () -> Unit,
        loadFail: () -> Unit = {}
    ) {
        if (isLoadMoreData) return
        isLoadMoreData = true

        ApiHelper.serverApi()
            .getShortVideo(
                hashMapOf<String, String>().apply {
                    // The first load always asks for page "0" (the first). Later loads ask for the
                    // page given, which each successful load has already moved on.
                    this["page"] = if (isFirstload) "0" else "$page"
                }
            )
            .compose(Transformer.switchSchedulers<VideoSquareListEntity>())
            .subscribe(object : CommonSubscriber<VideoSquareListEntity>() {
                override fun onSuccess(t: VideoSquareListEntity?) {
                    // Cleared before the attach check, so a load that finishes after the view is
                    // gone still frees the guard for later calls.
                    isLoadMoreData = false
                    if (!isViewAttached) return
                    if (t == null) {
                        loadFail()
                        return
                    }
                    // Any stat other than 200 counts as a failure, and the server's msg is shown
                    // to the user.
                    if (t.stat != 200) {
                        loadFail()
                        ToastUtils.show(t.msg)
                        return
                    }
                    if (t.list == null) {
                        loadFail()
                    } else {
                        // loadSuccess runs before the list reaches the view, so anything it
                        // changes is already in place when onLoadMoreSuccess runs.
                        loadSuccess()
                        view.onLoadMoreSuccess(t.list)
                    }
                }

                override fun onFails(msg: String?) {
                    isLoadMoreData = false
                    if (!isViewAttached) return
                    ToastUtils.show(msg)
                    loadFail()
                }
            })

    }

    fun likeShortVideo(
        videoid: String,
        videouid: String,
        isLike: Boolean,
        pos: Int,
        liveSuccess: (pos: Int?) -> Unit
    ) {
        ApiHelper.serverApi()
            .shortvideoDianzan(
                hashMapOf<String, String>().apply {
                    this["videoid"] = videoid
                    // type is "1" to like and "0" to unlike.
                    this["type"] = if (isLike) "1" else "0"
                    this["videouid"] = videouid
                    this["pos"] = "$pos"
                }
            )
            .enqueue(object : Callback<BaseBean> {
                override fun onFailure(call: Call<BaseBean>, t: Throwable) {
                    ToastUtils.show(t.message)
                }

                override fun onResponse(call: Call<BaseBean>, response: Response<BaseBean>) {
                    if (!isViewAttached) return
                    // A response with no body ends here silently, with no toast and no callback.
                    val body = response.body() ?: return
                    if (body.stat != 200) {
                        ToastUtils.show(body.msg)
                        return
                    }
                    // pos is read back from the query string of the request that was actually
                    // sent. If the parameter is not there, the callback receives null.
                    val newPos =
                        response.raw().request().url().queryParameter("pos")?.toInt()
                    liveSuccess(newPos)
                }

            })
    }
}
