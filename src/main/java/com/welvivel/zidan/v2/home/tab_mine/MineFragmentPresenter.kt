/*
 * Loads the mine-tab data from the server and hands each section to the attached view, then stores
 * the app-market-check flag in a process-wide field. The request runs on the shared scheduler
 * switch. Success and failure both end the view's refresh state. Neither touches the view or the
 * flag once the view is detached.
 */
package com.welvivel.zidan.v2.home.tab_mine

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.v2.account.AccountManger
import com.welvivel.zidan.v2.bean.MineBean

class MineFragmentPresenter : BasePresenter<MineFragmentContract.View>() {

    companion object{
        /**
         * Held in the companion, so every instance shares it. It stays false until a mine request
         * succeeds while the view is attached, and then takes the server's value.
         */
        var isAppMarketCheck:Boolean = false
    }

    fun getMineData() {
        ApiHelper.serverApi().mine().compose(Transformer.switchSchedulers()).subscribe(object : CommonSubscriber<MineBean>() {

            override fun onSuccess(t: MineBean) {
                if (!isViewAttached) {
                    return
                }
                view.stopRefresh()

                AccountManger.saveAccountInfo(t.userinfo)
                t.userinfo?.let {
                    view.loadUserInfoSuccess(it)
                }

                t.banner?.let {
                    view.loadBannerSuccess(it)
                }

                t.icons?.let {
                    view.loadTopMenuSuccess(it)
                }

                t.menu?.let {
                    view.loadBottomMenuSuccess(it)
                }

                isAppMarketCheck = t.isAppMarketCheck
            }

            override fun onFails(msg: String?) {
                if (!isViewAttached) {
                    return
                }
                view.stopRefresh()
                LogUtil.e("MineFragmentPresenter", msg)
                ToastUtils.show(msg)
            }
        })
    }
}
