/*
 * Loads one page of dynamic items and chooses the endpoint by the view's list type: all and own
 * lists send location, while any other type sends a uid. A reply with stat 200 moves the view's
 * page on and then goes to the refresh or load-more callback. A null reply, a non-200 stat, a null
 * list or a failed request ends the spinner with success false. A reply is ignored when it arrives
 * after the view has been detached.
 */
package com.welvivel.zidan.v2.home.tab_find.dynamic

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.dynamic.bean.DynamicListEntity
import io.reactivex.Observable
import java.util.HashMap

class DynamicFragmentPresenter : BasePresenter<DynamicFragmentContract.View>() {

    /**
     * isRefresh picks both the page sent (0 or the current page) and which success callback gets
     * the list.
     */
    fun loadDynamicData(isRefresh: Boolean) {
        val listObservable: Observable<DynamicListEntity>
        when (view.getViewDynamicType()) {
            DynamicFragment.ViewDynamicType.ALL -> {
                listObservable = getAllDynamic(isRefresh)
            }
            DynamicFragment.ViewDynamicType.Self -> {
                listObservable = getMineDynamic(isRefresh)
            }
            else -> {
                // Every type other than ALL and Self lands here and needs a uid from the view.
                listObservable = getOtherDynamic(isRefresh)
            }
        }
        listObservable.compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<DynamicListEntity>() {
                override fun onSuccess(callback: DynamicListEntity?) {
                    // The request can finish after the view has detached, so the view is not
                    // touched then.
                    if (!isViewAttached) {
                        return
                    }

                    if (callback == null) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    } else if (callback.stat != 200) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        ToastUtils.show(callback.msg)
                        return
                    }
                    // This runs before the null-list check and on refresh as well as load-more.
                    // For example, current page 2 becomes 3 even if the list then proves null.
                    view.updatePage(view.getCurrentPage() + 1)

                    if (callback.list == null) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }
                    if (isRefresh) {
                        view.onRefreshSuccess(callback)
                    } else {
                        view.onLoadMoreSuccess(callback)
                    }
                }

                // A transport or parse failure shows its message and ends both refresh and
                // load-more states as unsuccessful.
                override fun onFails(msg: String) {
                    if (!isViewAttached) {
                        return
                    }
                    ToastUtils.show(msg)
                    view.stopRefreshAndLoadMore(false, false, isRefresh)
                }
            })
    }

    private fun getOtherDynamic(isRefresh: Boolean): Observable<DynamicListEntity> {
        val params = HashMap<String, String>()
        // A refresh always asks for page "0" (the first). Loading more asks for the current page,
        // which each successful load has already moved to the next one.
        params["page"] = if (isRefresh) "0" else view.getCurrentPage().toString()
        // Requires a non-null uid; `!!` throws if getUid returns null.
        params["uid"] = view.getUid()!!
        return ApiHelper.serverApi().dynamicOther(params)
    }

    private fun getAllDynamic(isRefresh: Boolean): Observable<DynamicListEntity> {
        val params = HashMap<String, String>()
        params["page"] = if (isRefresh) "0" else view.getCurrentPage().toString()
        // Coordinates are read from the application object at request time and sent as strings.
        params["lat"] = AULiveApplication.getApp().latitude.toString()
        params["lng"] = AULiveApplication.getApp().longitude.toString()
        return ApiHelper.serverApi().dynamic(params)
    }

    /**
     * Sends the same page and location params as getAllDynamic but calls dynamicMy, and sends no
     * uid.
     */
    private fun getMineDynamic(isRefresh: Boolean): Observable<DynamicListEntity> {
        val params = HashMap<String, String>()
        params["page"] = if (isRefresh) "0" else view.getCurrentPage().toString()
        params["lat"] = AULiveApplication.getApp().latitude.toString()
        params["lng"] = AULiveApplication.getApp().longitude.toString()
        return ApiHelper.serverApi().dynamicMy(params)
    }

}
