/*
 * Fetches the home "new" live list for NewFragment, taking the page number from the view and
 * keeping its own time cursor. A refresh sends time 0, and a load-more sends the time of the last
 * item from the previous response. After a response with stat 200 the view's page is advanced,
 * then the list goes to onRefreshSuccess or onLoadMoreSuccess. Null responses, other stat codes, a
 * null list and request failures end with stopRefreshAndLoadMore(false, false, isRefresh).
 */
package com.welvivel.zidan.v2.home.tab_home.new_

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity

class NewFragmentPresenter : BasePresenter<NewFragment>() {
    private var last_time: Long = 0

    /**
     * isRefresh selects time 0 and the refresh callback; on refresh the fragment has already reset
     * the page to 1.
     */
    fun loadNewData(isRefresh: Boolean) {
        val map = HashMap<String, String>()
        map["page_remove"] = view.currentPage.toString()
        val uid = AULiveApplication.getUserInfo().uid
        map["liveuid"] = uid
        //第一次传0
        map["time"] = if (isRefresh) "0" else last_time.toString()

        ApiHelper.serverApi().homeNews(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<AVListEntity>() {
                override fun onSuccess(callback: AVListEntity?) {
                    if (!isViewAttached) {
                        return
                    }
                    //没数据直接返回
                    if (callback == null) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }
                    //状态码不是200直接返回
                    if (callback.stat != 200) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        ToastUtils.show(callback.msg)
                        return
                    }
                    //成功了更新下页码
                    view.updatePage(view.currentPage + 1)
                    //列表为空直接结束
                    if (callback.list == null) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }
                    //设置下一页的集合id
                    if (callback.list.isNotEmpty()) {
                        val list = callback.list
                        val lastEntity = list.last()
                        // An empty list keeps the previous cursor.
                        last_time = lastEntity.time
                    }

                    if (isRefresh) {
                        view.onRefreshSuccess(callback)
                    } else {
                        view.onLoadMoreSuccess(callback)
                    }
                }

                override fun onFails(msg: String) {
                    if (!isViewAttached) {
                        return
                    }
                    ToastUtils.show(msg)
                    view.stopRefreshAndLoadMore(false, false, isRefresh)
                }
            })
    }
}
