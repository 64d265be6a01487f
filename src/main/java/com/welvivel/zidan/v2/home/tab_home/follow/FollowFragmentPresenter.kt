/*
 * Fetches the followed live list page by page, and a list of recommended broadcasters, for the
 * attached FollowFragment. loadFollowData keeps the time of the last item received as the cursor
 * for the next load-more request. loadRecommendData sends the uids from the previous
 * recommendation response and then replaces them with the new ones. Both success handlers check
 * that the view is still attached before calling it.
 */
package com.welvivel.zidan.v2.home.tab_home.follow

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.entity.AVEntity
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity

import java.util.HashMap

class FollowFragmentPresenter : BasePresenter<FollowFragment>() {

    /**
     * Paging cursor: the time of the last item in the latest non-empty follow response. It stays 0
     * until such a response arrives.
     */
    private var last_time: Long = 0
    /**
     * Uids from the last recommendation response, sent as the uids parameter on the next
     * recommendation request. It is empty before the first success.
     */
    private var lastAllUid = ""

    fun loadFollowData(page: Int, isRefresh: Boolean) {
        val params: MutableMap<String, String> = HashMap()
        params["page_remove"] = page.toString()
        val uid = AULiveApplication.getUserInfo().uid
        params["liveuid"] = uid
        // A refresh starts from the beginning; loading more continues from the last item's time
        params["time"] = if (isRefresh) "0" else last_time.toString()

        // A null body, a stat other than 200 and a null list each end the refresh or load-more as
        // a failure. Only a usable list reaches onRefreshSuccess or onLoadMoreSuccess.
        ApiHelper.serverApi().homeAtten(params)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<AVListEntity?>() {
                override fun onSuccess(callback: AVListEntity?) {
                    if (!isViewAttached()) {
                        return
                    }
                    if (callback == null) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }
                    if (callback.stat != 200) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        ToastUtils.show(callback.msg)
                        return
                    }
                    if (callback.list == null) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }
                    // An empty list leaves last_time unchanged, so the next load-more sends the
                    // same cursor again.
                    if (callback.list.isNotEmpty()) {
                        val last: AVEntity = callback.list.last()
                        last_time = last.time.toLong()
                    }
                    if (isRefresh) {
                        view.onRefreshSuccess(callback)
                    } else {
                        view.onLoadMoreSuccess(callback)
                    }
                }

                override fun onFails(msg: String?) {
                    if (!isViewAttached()) {
                        return
                    }
                    ToastUtils.show(msg)
                    view.stopRefreshAndLoadMore(false, false, isRefresh)
                }

            })
    }

    fun loadRecommendData() {
        val params = HashMap<String, String?>()
        params["uids"] = lastAllUid
        ApiHelper.serverApi().searchRecommendV2(params)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<AVListEntity>() {
                override fun onSuccess(callback: AVListEntity) {
                    if (!isViewAttached()) {
                        return
                    }

                    if (callback.stat != 200) {
                        ToastUtils.show(callback.msg)
                        return
                    }
                    // A null list keeps the previous uids and tells the view nothing.
                    if (callback.list == null) {
                        return
                    }
                    recordSingleAllUid(callback)
                    view.onLoadRecommendBroadcasterSuccess(callback)
                }

                override fun onFails(msg: String) {
                    ToastUtils.show(msg)
                }

            })
    }

    /**
     * Rebuilds the string from scratch with a comma before each uid, so uids 5 and 9 give ",5,9".
     * An empty list gives an empty string.
     */
    private fun recordSingleAllUid(callback: AVListEntity) {
        lastAllUid = ""
        for (liveBean in callback.list) {
            lastAllUid = lastAllUid + "," + liveBean.uid
        }
    }
}
