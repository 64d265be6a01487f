/*
 * Requests one page of the current user's fans and passes the outcome to the view. The page number
 * comes from the view and advances only after a response with stat 200. isRefresh is carried
 * through so each result ends the right gesture and reaches the refresh or append callback.
 */
package com.welvivel.zidan.v2.home.tab_mine.fans

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogListEntity
import java.util.HashMap

class FansActivityPresenter: BasePresenter<FansActivityContract.View>() {

    fun getFollowFansData(isRefresh: Boolean) {
        // Sends the view's current page and the logged-in user's uid as liveuid.
        val map = HashMap<String, String>()
        map.put("page", view.getCurrentPage().toString())
        map.put("liveuid", AULiveApplication.getUserInfo().uid)

        ApiHelper.serverApi().fansList(map).compose(Transformer.switchSchedulers()).subscribe(object : CommonSubscriber<UserInfoDialogListEntity>() {

            override fun onSuccess(callback: UserInfoDialogListEntity?) {
                if(!isViewAttached) {
                    return
                }

                if (callback == null) {
                    view.stopRefreshAndLoadMore(false, false, isRefresh)
                    return
                }

                // Any stat other than 200 ends the gesture as failed and shows the server's
                // message.
                if (callback.stat != 200) {
                    view.stopRefreshAndLoadMore(false, false, isRefresh)
                    ToastUtils.show(callback.msg)
                    return
                }

                // 更新页码
                view.updatePage(view.getCurrentPage() +1)

                if(callback.list == null) {
                    view.stopRefreshAndLoadMore(false, false, isRefresh);
                    return;
                }

                if (isRefresh) {
                    view.onRefreshSuccess(callback.list);
                } else {
                    view.onLoadMoreSuccess(callback.list);
                }

            }

            override fun onFails(msg: String?) {
                if(!isViewAttached) {
                    return
                }
                ToastUtils.show(msg)
                view.stopRefreshAndLoadMore(false, false, isRefresh);
            }
        })
    }

}
