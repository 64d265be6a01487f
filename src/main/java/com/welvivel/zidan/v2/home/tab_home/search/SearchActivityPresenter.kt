/*
 * Issues the two network requests behind the search screen and forwards successful results to the
 * attached view. Each request runs through Transformer.switchSchedulers and a CommonSubscriber. A
 * response counts as success only when its stat is 200; otherwise the server's msg is shown as a
 * toast. Callbacks check isViewAttached first, so results that arrive after the screen detaches
 * are dropped.
 */
package com.welvivel.zidan.v2.home.tab_home.search

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity
import com.welvivel.zidan.avsdk.search.UserInfoDialogListEntity

class SearchActivityPresenter : BasePresenter<SearchActivity>() {

    fun loadRecommendBroadcaster() {
        val reqMap = hashMapOf<String, String>()
        reqMap["uids"] = ""
        ApiHelper.serverApi().searchRecommendV2(reqMap)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<AVListEntity>() {
                    override fun onSuccess(callback: AVListEntity) {
                        // The attach check comes before the stat check, so a detached view gets
                        // neither the callback nor the toast.
                        if (!isViewAttached) return
                        if (callback.stat != 200) {
                            ToastUtils.show(callback.msg)
                            return
                        }
                        view.onLoadRecommendBroadcasterSuccess(callback)
                    }

                    // This failure toast is shown without checking attachment, since no view
                    // method is called.
                    override fun onFails(msg: String) {
                        ToastUtils.show(msg)
                    }

                })
    }

    fun search(word: String) {
        val reqMap = hashMapOf<String, String>()
        // Always asks for page 0; no other page is requested here.
        reqMap["page"] = "0"
        reqMap["word"] = word
        ApiHelper.serverApi().search(reqMap)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<UserInfoDialogListEntity>() {
                    override fun onSuccess(data: UserInfoDialogListEntity?) {
                        if (!isViewAttached) return
                        // A null body is ignored silently, with no toast and no view callback.
                        data?.let {
                            if (it.stat != 200) {
                                ToastUtils.show(it.msg)
                                return
                            }
                            // The searched word is passed back with the list so the view can name
                            // it in its no-result hint.
                            view.onSearchResult(word, it.list)
                        }
                    }

                    override fun onFails(msg: String?) {
                        if (!isViewAttached) return
                        ToastUtils.show(msg)
                    }

                })
    }
}
