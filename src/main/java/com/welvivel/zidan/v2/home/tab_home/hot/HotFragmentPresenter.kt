/*
 * Loads one page of the home hot live list and hands it to HotFragment. loadHotData sends the
 * given page number, the current user's uid and a time cursor. On success it stores the last
 * item's time as the cursor for the next load-more call. A refresh always sends time 0 and inserts
 * the banner item before the list goes to onRefreshSuccess, while a load-more result is posted
 * through the app handler to onLoadMoreSuccess. Each failure path ends with stopRefreshAndLoadMore
 * so the refresh layout stops.
 */
package com.welvivel.zidan.v2.home.tab_home.hot

import com.android.baselib.config.AppConfig
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.SPUtils
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.entity.AVEntity
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity
import com.welvivel.zidan.home.splash.MainActivityPresenter

/**
 * last_time is kept between calls, so each load-more continues from where the previous response
 * ended; it stays 0 until a non-empty page arrives.
 */
class HotFragmentPresenter : BasePresenter<HotFragment>() {
    /**
     * 分页的惟一标示
     */
    private var last_time: Long = 0

    /**
     * Built lazily, only when a response reports a gift version that differs from the stored one.
     */
    private val mMainActivityPresenter: MainActivityPresenter by lazy {
        MainActivityPresenter()
    }

    fun loadHotData(
        page: Int,
        isRefresh: Boolean
    ) {
        val map = HashMap<String, String>()
        map["page_remove"] = page.toString()
        val uid = AULiveApplication.getUserInfo().uid
        map["liveuid"] = uid
        //第一次传0
        map["time"] = if (isRefresh) "0" else last_time.toString()

        // Both callbacks first check isViewAttached and do nothing if the view has gone, so a late
        // response never touches a detached fragment.
        ApiHelper.serverApi().homeHot(map)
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
                    //列表为空直接结束
                    if (callback.list == null) {
                        view.stopRefreshAndLoadMore(false, false, isRefresh)
                        return
                    }
                    //设置下一页的集合id
                    if (callback.list.isNotEmpty()) {
                        val list = callback.list
                        val lastEntity = list.last()
                        // For example, if a page's last item has time 1700, the next load-more
                        // sends time=1700; an empty list keeps the earlier cursor.
                        this@HotFragmentPresenter.last_time = lastEntity.time
                    }
                    //礼物版本号不一样立即检查更新
                    val localGiftVersion = (SPUtils.get("local_gift_version", "0") as String).toInt()
                    if (localGiftVersion != callback.gift_version) {
                        // 检查礼物更新
                        mMainActivityPresenter.checkGiftVersion()
                    }

                    if (isRefresh) {
                        //把banner数据插到列表的第五个位置
                        val banner = callback.banner
                        if (!banner.isNullOrEmpty()) {
                            val entity = AVEntity()
                            entity.adv = banner
                            // For example, with 10 items the banner goes to index 4 and becomes
                            // the fifth item; with 3 items it is appended at index 3 as the last
                            // item.
                            if (callback.list!!.size >= 4) {
                                callback.list!!.add(4, entity)
                            } else {
                                callback.list!!.add(entity)
                            }
                        }
                        view.onRefreshSuccess(callback)
                    } else {
                        // Load-more results are posted to the handler, while refresh results go
                        // straight to the view.
                        AppConfig.getHandle().post {
                            view.onLoadMoreSuccess(callback)
                        }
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
