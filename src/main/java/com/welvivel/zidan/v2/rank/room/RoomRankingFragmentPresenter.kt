/*
 * Loads one page of a room's ranking (daily, weekly or all-time fan contribution) or its
 * online-user list, picking the request from the type the view reports, and hands the result back
 * to the view. getRankingData records whether this is a refresh. One of four loaders then builds
 * parameters from the view's current page and uid and subscribes the shared subscriber. That
 * subscriber advances the view's page counter on a 200 status. It routes the list to refresh or
 * load-more handling according to the flag stored by the latest getRankingData call.
 */
package com.welvivel.zidan.v2.rank.room

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankListEntity
import java.util.Locale

/**
 * 房间排行榜的Presenter
 * 按类型加载日榜、周榜、总榜和在线用户
 */
class RoomRankingFragmentPresenter : BasePresenter<RoomDayRankingFragmentContract.View>() {
    //是否需要刷新
    private var mIsRefresh = true

    //加载排行榜列表数据
    fun getRankingData(isRefresh: Boolean) {
        // Without an attached view there is nothing to read the uid, type or page from, so no
        // request is sent.
        if (!isViewAttached()) {
            return
        }
        // The uid is required as the liveuid parameter, and this check is what lets
        // getCommonParams assert it non-null.
        if (view.getUid().isNullOrEmpty()) {
            return
        }

        // Stored in a field rather than passed along, because the shared subscriber reads it when
        // the response arrives to choose between refresh and load-more.
        mIsRefresh = isRefresh

        // Any other type value matches no branch, and no request is sent.
        when (view.getRankingType()) {
            RoomRankingFragment.RoomRankingType.DAY -> loadDayRanking()
            RoomRankingFragment.RoomRankingType.WEEK -> loadWeeekRanking()
            RoomRankingFragment.RoomRankingType.TOTAL -> loadTotalRanking()
            RoomRankingFragment.RoomRankingType.ONLINE -> loadOnlineUser()
            else -> {}
        }
    }

    /**
     * 当日
     */
    private fun loadDayRanking() {
        ApiHelper.serverApi()
            .rankFansContribution(getCommonParams(FansContributionType.DAY))
            .compose(Transformer.switchSchedulers())
            .subscribe(mCommonSubscriber)
    }

    /**
     * 当周
     */
    private fun loadWeeekRanking() {
        ApiHelper.serverApi()
            .rankFansContribution(getCommonParams(FansContributionType.WEEK))
            .compose(Transformer.switchSchedulers())
            .subscribe(mCommonSubscriber)

    }

    /**
     * 总榜
     */
    private fun loadTotalRanking() {
        ApiHelper.serverApi()
            .rankFansContribution(getCommonParams(FansContributionType.ALL))
            .compose(Transformer.switchSchedulers())
            .subscribe(mCommonSubscriber)
    }

    /**
     * 在线用户
     */
    private fun loadOnlineUser() {
        // Online users come from a different endpoint, and no type key is sent.
        ApiHelper.serverApi()
            .roomOnline(getCommonParams(null))
            .compose(Transformer.switchSchedulers())
            .subscribe(mCommonSubscriber)
    }

    /**
     * This one subscriber instance is passed to every request this presenter makes, so all four
     * loaders share its handling.
     */
    private val mCommonSubscriber =
        object : CommonSubscriber<TopRankListEntity>() {
            override fun onSuccess(callback: TopRankListEntity?) {
                if (!isViewAttached) {
                    return
                }
                if (null == callback) {
                    view.stopRefreshAndLoadMore(
                        false,
                        false,
                        mIsRefresh
                    )
                    return
                }
                if (callback.stat != 200) {
                    view.stopRefreshAndLoadMore(
                        false,
                        false,
                        mIsRefresh
                    )
                    ToastUtils.show(callback.msg)
                    return
                }
                // The page advances whenever the status is 200, even if the list then turns out to
                // be null.
                view.updatePage(view.getCurrentPage() + 1)
                if (null == callback.list) {
                    view.stopRefreshAndLoadMore(
                        false,
                        false,
                        mIsRefresh
                    )
                    return
                }
                if (mIsRefresh)
                    view.onRefreshSuccess(callback)
                else
                    view.onLoadMoreSuccess(callback.list)
            }

            override fun onFails(msg: String?) {
                if (!isViewAttached) {
                    return
                }
                ToastUtils.show(msg)
                view.stopRefreshAndLoadMore(
                    false,
                    false,
                    mIsRefresh
                )
            }
        }

    /**
     * 排行榜的类型
     */
    enum class FansContributionType {
        DAY, WEEK, ALL
    }

    /**
     * 获取通用的参数
     */
    private fun getCommonParams(type: FansContributionType?): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["page"] = view.getCurrentPage().toString()
        params["liveuid"] = view.getUid()!!

        if (null != type) {
            // Enum names are lowercased, so DAY, WEEK and ALL are sent as day, week and all.
            params["type"] = type.name.lowercase(Locale.CHINESE)
        }
        return params
    }
}
