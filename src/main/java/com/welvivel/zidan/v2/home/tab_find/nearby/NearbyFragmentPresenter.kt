/*
 * Fetches one page of nearby users for the fragment. Each call reads the page, coordinates and
 * filters from the view and sends them to the nearby API on switched schedulers. The reply goes to
 * refreshSuccess or loadMoreSuccess, chosen by isRefresh. Any failure goes to
 * stopRefreshAndLoadMore.
 */
package com.welvivel.zidan.v2.home.tab_find.nearby

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.nearby.entity.NearbyListEntity

class NearbyFragmentPresenter : BasePresenter<NearbyFragmentContract.View>() {
    fun getNearbyData(isRefresh: Boolean) {
        // No request is made without an attached view.
        if (!isViewAttached) return
        val map = HashMap<String, String>()
        // All values are sent as strings; for example, a FiveDay filter sends hours=120.
        map["page"] = view.getCurrentPage().toString()
        map["lng"] = view.getLng()
        map["lat"] = view.getLat()
        map["sex"] = view.getChooseSex().toString()
        map["hours"] = view.getChooseTime().toString()
        ApiHelper.serverApi().nearby(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<NearbyListEntity>() {
                override fun onSuccess(callback: NearbyListEntity?) {
                    // The view can be detached by the time the reply arrives, so it is checked
                    // again.
                    if (!isViewAttached) return
                    if (callback == null) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }
                    // A reply whose stat is not 200 counts as a failure, and its msg is shown as a
                    // toast.
                    if (callback.stat != 200) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        ToastUtils.show(callback.msg)
                        return
                    }
                    if (callback.list == null) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }
                    if (isRefresh) {
                        view.refreshSuccess(callback.list)
                    } else {
                        view.loadMoreSuccess(callback.list)
                    }
                }

                // A failed request reports failure with no more data and toasts the message.
                override fun onFails(msg: String?) {
                    if (!isViewAttached) return
                    view.stopRefreshAndLoadMore(false, false, isRefresh)
                    ToastUtils.show(msg)
                }
            })
    }
}
