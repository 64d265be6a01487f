/*
 * Fetches a rank list for the attached view. The view's rank type picks which server endpoint to
 * call. The request runs through the shared scheduler switch, and the result goes back to the view
 * as either a refresh or a load-more. isRefresh is captured by the subscriber, so each outcome,
 * failures included, stops the matching spinner. Contribution ranks also read the live user id
 * from the hosting activity.
 */
package com.welvivel.zidan.v2.rank.fragment.inner

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.v2.bean.RankBean
import com.welvivel.zidan.v2.rank.FansContributionRankActivity
import com.welvivel.zidan.v2.rank.RankType
import com.welvivel.zidan.v2.rank.room.RoomRankingFragmentPresenter
import io.reactivex.Observable
import java.util.HashMap
import java.util.Locale

class InnermostRankFragmentPresenter : BasePresenter<InnermostRankFragmentContract.View>() {

    /**
     * Returns at once when no view is attached. The same check is repeated in both callbacks
     * because the view can detach while the request is in flight.
     */
    fun getRankData(isRefresh: Boolean) {
        if (!isViewAttached()) return
        val observable = getObservable()
        observable?.let {
            it
                    .compose(Transformer.switchSchedulers())
                    .subscribe(object : CommonSubscriber<RankBean?>() {
                        override fun onSuccess(callback: RankBean?) {
                            if (!isViewAttached()) return
                            // A null body and a stat other than 200 both stop the spinner with
                            // success false and isMoreData false. Only the non-200 case also shows
                            // the server message.
                            if (callback == null) {
                                getView().stopRefreshAndLoadMore(false, false, isRefresh)
                                return
                            }
                            if (callback.stat != 200) {
                                getView().stopRefreshAndLoadMore(false, false, isRefresh)
                                ToastUtils.show(callback.msg)
                                return
                            }
                            // isRefresh decides whether the view replaces its list or appends to
                            // it.
                            if (isRefresh) {
                                getView().onRefreshSuccess(callback)
                            } else {
                                getView().onLoadMoreSuccess(callback)
                            }
                        }

                        // Transport errors show the message and stop the spinner the same way a
                        // bad stat does.
                        override fun onFails(msg: String?) {
                            if (!isViewAttached()) return
                            ToastUtils.show(msg)
                            getView().stopRefreshAndLoadMore(false, false, isRefresh)
                        }
                    })
        }
    }

    /**
     * Maps each rank type to its endpoint. Of the audience and broadcaster lists, only the
     * all-time ones send a page. The three contribution types share one endpoint and are told
     * apart by the type parameter built in getCommonParams.
     */
    private fun getObservable(): Observable<RankBean?>? {
        return when (getView().getRankType()) {
            RankType.Audience_Day -> ApiHelper.serverApi().wanjiaDay() as Observable<RankBean?>
            RankType.Audience_Week -> ApiHelper.serverApi().wanjiaWeek() as Observable<RankBean?>
            RankType.Audience_All -> ApiHelper.serverApi().wanjiaAll(HashMap<String, String>().apply {
                put("page",getView().getPage())
            })  as Observable<RankBean?>

            RankType.Broadcaster_Hour -> ApiHelper.serverApi().anchorHour() as Observable<RankBean?>
            RankType.Broadcaster_Day -> ApiHelper.serverApi().anchorDay() as Observable<RankBean?>
            RankType.Broadcaster_Week -> ApiHelper.serverApi().anchorWeek() as Observable<RankBean?>
            RankType.Broadcaster_All -> ApiHelper.serverApi().anchorAll(HashMap<String, String>().apply {
                put("page",getView().getPage())
            })  as Observable<RankBean?>

            RankType.PK_Broadcaster -> ApiHelper.serverApi().pkAnchor() as Observable<RankBean?>
            RankType.PK_Guard -> ApiHelper.serverApi().pkPlayer() as Observable<RankBean?>
            RankType.PK_ContinuousWin -> (ApiHelper.serverApi().pkConsecutive() as Observable<RankBean?>)
            RankType.Contribution_Day -> ApiHelper.serverApi().rankFansContribution2(getCommonParams(RoomRankingFragmentPresenter.FansContributionType.DAY)) as Observable<RankBean?>
            RankType.Contribution_Week -> ApiHelper.serverApi().rankFansContribution2(getCommonParams(RoomRankingFragmentPresenter.FansContributionType.WEEK)) as Observable<RankBean?>
            RankType.Contribution_All -> ApiHelper.serverApi().rankFansContribution2(getCommonParams(RoomRankingFragmentPresenter.FansContributionType.ALL)) as Observable<RankBean?>
        }
    }

    /**
     * Builds the contribution request parameters. For example, ALL gives liveuid, type "all" and
     * page, while DAY gives only liveuid and type "day". If the view is not an
     * InnermostRankFragment hosted in a FansContributionRankActivity, the map comes back empty.
     */
    private fun getCommonParams(type: RoomRankingFragmentPresenter.FansContributionType?): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap()
        if (isViewAttached() && getView() is InnermostRankFragment) {

            if ((getView() as InnermostRankFragment).activity != null) {
                if ((getView() as InnermostRankFragment).activity is FansContributionRankActivity) {
                    params["liveuid"] = ((getView() as InnermostRankFragment).activity!! as FansContributionRankActivity).getLiveUid()
                    type?.let {
                        // The enum name is lowercased, so WEEK becomes "week". The type and page
                        // are skipped when type is null.
                        params["type"] = it.name.lowercase(Locale.CHINESE)
                        if (type == RoomRankingFragmentPresenter.FansContributionType.ALL) {
                            params["page"] = getView().getPage()
                        }
                    }
                }
            }

        }
        return params
    }
}
