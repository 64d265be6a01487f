/*
 * Fetches one page of follow entries for the logged-in user's uid and routes the result back to
 * the view. The page number comes from view.getCurrentPage at call time. The isRefresh flag,
 * captured by the subscriber, decides whether the list replaces the adapter data or is appended to
 * it.
 */
package com.welvivel.zidan.v2.home.tab_mine.follow

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogListEntity

import java.util.HashMap

class FollowActivityPresenter : BasePresenter<FollowActivityContract.View>() {
    fun getFollowData(isRefresh: Boolean) {
        val params = HashMap<String, String>().apply {
            put("page", view.getCurrentPage().toString())
            put("liveuid", AULiveApplication.getUserInfo().uid)
        }
        ApiHelper.serverApi().atten(params)
            .compose(Transformer.switchSchedulers())
            .subscribe(object: CommonSubscriber<UserInfoDialogListEntity>(){
                override fun onSuccess(callback: UserInfoDialogListEntity?) {
                    // Replies that arrive after the view detaches are dropped.
                    if (!isViewAttached) return
                    callback?.let {
                        if (it.stat == 200) {
                            // The page advances on any stat-200 reply, even one whose list is null
                            // or empty. For example, a request for page 2 sets the page to 3.
                            view.updatePage(view.getCurrentPage().plus(1))
                            if(it.list == null){
                                // A null list is reported as a failure, so the no-more-data state
                                // is not set.
                                view.stopRefreshAndLoadMore(false,false,isRefresh)
                                return
                            }
                            if (isRefresh) {
                                view.onRefreshSuccess(it.list)
                            } else {
                               view.onLoadMoreSuccess(it.list)
                            }
                        } else {
                            // A non-200 stat closes the indicator as a failure and shows the
                            // server's message.
                            view.stopRefreshAndLoadMore(false,false,isRefresh)
                            ToastUtils.show(it.msg)
                        }
                    } ?: let {
                        view.stopRefreshAndLoadMore(false,false,isRefresh)
                    }
                }

                override fun onFails(msg: String?) {
                    if (!isViewAttached) return
                    ToastUtils.show(msg)
                    view.stopRefreshAndLoadMore(false,false,isRefresh)
                }
            })
    }
}
