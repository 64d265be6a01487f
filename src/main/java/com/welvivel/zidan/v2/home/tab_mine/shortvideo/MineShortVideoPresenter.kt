/*
 * Loads one page of short videos, either the user's own or another user's, using the page number
 * held by the view. Each response with status 200 moves the view's page forward by one and then
 * hands the list to the refresh or load-more callback, chosen by isRefresh. A null body, a non-200
 * status, a null list or a failed request each end the indicators as a failure with no more data.
 */
package com.welvivel.zidan.v2.home.tab_mine.shortvideo

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.find.littlevideo_square.VideoSquareListEntity

class MineShortVideoPresenter :BasePresenter<MineShortVideoContract.View>() {

    fun getMineShortVideoData( isRefresh: Boolean) {
        val map = hashMapOf<String, String>()
        // The presenter never resets the page, so a refresh starts from whatever page the view has
        // set.
        map["page"] = (view.currentPage).toString()
        val observable = if (view.isFromMinePage) {
            ApiHelper.serverApi().shortvideoMy(map)
        } else {
            when(val targetUid = view.uid){
                // Without a target uid no request is made and the view's indicators are left
                // unchanged.
                null , "" -> {return}
                else -> {
                    map["liveuid"] = targetUid
                    ApiHelper.serverApi().shortvideo(map)
                }
            }
        }

        observable .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<VideoSquareListEntity>() {
                override fun onSuccess(callback: VideoSquareListEntity?) {
                    // The response can arrive after the view has gone, so view calls are skipped
                    // then.
                    if (!isViewAttached) return

                    if (null == callback) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }
                    if (callback.stat != 200) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        ToastUtils.show(callback.msg)
                        return
                    }

                    // The page advances before the null-list check, so for example page 3 becomes
                    // 4 even when no list comes back.
                    view.updatePage(view.currentPage + 1)

                    if (null == callback.list) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }

                    if (isRefresh) {
                        view.onRefreshSuccess(callback.list!!)
                    } else {
                        view.onLoadMoreSuccess(callback.list!!)
                    }
                }

                override fun onFails(msg: String?) {
                    if (!isViewAttached) return

                    ToastUtils.show(msg)
                    view.stopRefreshAndLoadMore(false, false, isRefresh)
                }
            })
    }
}
