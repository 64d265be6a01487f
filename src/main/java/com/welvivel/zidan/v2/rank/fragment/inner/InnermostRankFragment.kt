/*
 * Shows one leaderboard, chosen by the RankType stored in the fragment arguments, with a
 * pull-to-refresh layout that asks the presenter for data and receives the results in
 * onRefreshSuccess and onLoadMoreSuccess. Each refresh fills the fixed podium views with the top
 * list and the RankAdapter with the remaining rows. It also fills the bottom bar with the viewer's
 * own entry. mCurrentPage is changed by the refresh and load-more listeners, read through getPage
 * and rolled back by stopRefreshAndLoadMore. firstTotal and secondTotal are recorded by
 * showTopRank and read by getContributionText, and threeTotal is passed on to the adapter.
 */
package com.welvivel.zidan.v2.rank.fragment.inner

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talvalia.utils.Trace
import com.talvalia.utils.Utils
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.webview.WebViewActivity
import com.welvivel.zidan.config.Constant
import com.welvivel.zidan.v2.adapter.RankAdapter
import com.welvivel.zidan.v2.bean.RankBean
import com.welvivel.zidan.v2.rank.RankType
import com.welvivel.zidan.v2.utils.GradeUtil
import com.welvivel.zidan.views.RImageView
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_innermost_rank.*

class InnermostRankFragment : BaseFragment<InnermostRankFragment, InnermostRankFragmentPresenter>()
, InnermostRankFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener {

    // Page number 1; a refresh resets paging to it, and a failed load-more never steps below it.
    private val FIRST_PAGE = 1
    private var mCurrentPage = FIRST_PAGE

    // Created in initRankList; onLoadMoreSuccess does nothing while it is still null.
    private var mRankAdapter: RankAdapter? = null

    // Each of these arrays holds the podium views for places one to three in that order, so index
    // 0 is first place. initViewArray fills them and showTopRank indexes them by list position,
    // which needs a top list of at most three items.
    private var mTopFaceList: Array<RImageView>? = null
    private var mTopNickNameList: Array<TextView>? = null
    private var mTopContributionList: Array<TextView>? = null
    private var mTopGradeList: Array<ImageView>? = null
    private var mTopNobleList: Array<ImageView>? = null
    private var mTopGroupList: Array<Group>? = null
    private var mFollowList: Array<TextView>? = null
    // Each layout's tag holds the RankItem currently shown there; the podium follow buttons read
    // it back in singleClick.
    private var mTopRankLayout: Array<ViewGroup>? = null

    // Totals of the first three top-list entries, set in showTopRank. A shorter top list on a
    // later refresh leaves the higher slots holding their earlier values.
    private var firstTotal : Long? = null
    private var secondTotal : Long? = null
    private var threeTotal : Long? = null

    companion object{
        private const val Key_RankType = "Key_RankType"

        fun newInstance(rankType: RankType): InnermostRankFragment{
            val fragment = InnermostRankFragment()
            val bundle = Bundle()
            // Stores the enum name rather than the enum, so getRankType rebuilds it with
            // RankType.valueOf.
            bundle.putString(Key_RankType,rankType.name)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getLayoutId() = R.layout.fragment_innermost_rank

    override fun initView() {
        initRefreshLayout()
        initViewArray()
        initRankList()
        showOrGoneRule()
        bindNoDoubleClickListener(tvRule,tvFollow,tvSecondFollow,tvThreeFollow)

        Trace.d("innermostrank getRankType():${getRankType()}")
        // The daily charm total label appears only on the daily contribution board.
        tvDayRankTotal.visibility = if (getRankType() != RankType.Contribution_Day){
            View.GONE
        }else{
            View.VISIBLE
        }
    }

    private val mOnRefreshListener = OnRefreshListener {
        // A pull-to-refresh always restarts from the first page before asking the presenter for
        // data.
        mCurrentPage = FIRST_PAGE
        presenter.getRankData(true)
    }

    private val mOnLoadMoreListener = OnLoadMoreListener {
        // The page is advanced before the request so getPage already reports the next page;
        // stopRefreshAndLoadMore steps it back if the load fails.
        mCurrentPage++
        presenter.getRankData(false)
    }

    private fun initRefreshLayout() {
        // Starts the first load right away with no delay, so no pull gesture is needed when the
        // fragment opens.
        refreshLayout.autoRefresh(0, 300, 0f, false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener(mOnRefreshListener)
        refreshLayout.setOnLoadMoreListener(mOnLoadMoreListener)
        // Only the three All boards page through results; every other board is a single page with
        // load-more switched off.
        when (getRankType()) {
            RankType.Broadcaster_Hour,
            RankType.Broadcaster_Week,
            RankType.Broadcaster_Day,
            RankType.Audience_Week,
            RankType.Audience_Day,
            RankType.Contribution_Week,
            RankType.Contribution_Day,
            RankType.PK_ContinuousWin, RankType.PK_Guard, RankType.PK_Broadcaster -> refreshLayout.setEnableLoadMore(false)

            RankType.Audience_All,
            RankType.Broadcaster_All,
            RankType.Contribution_All -> refreshLayout.setEnableLoadMore(true)
        }
    }

    private fun initViewArray(){
        mTopFaceList = arrayOf(ivFirstAvatar,ivSecondAvatar,ivThreeAvatar)
        mTopNickNameList = arrayOf(tvNickName,tvSecondNickName,tvThreeNickName)
        mTopContributionList = arrayOf(tvContribution,tvSecondContribution,tvThreeContribution)
        mTopGradeList = arrayOf(ivGrade,ivSecondGrade,ivThreeGrade)
        mTopNobleList = arrayOf(ivNoble,ivSecondNoble,ivThreeNoble)
        mTopGroupList = arrayOf(firstRankGroup,twoRankGroup,threeRankGroup)
        mFollowList = arrayOf(tvFollow,tvSecondFollow,tvThreeFollow)
        mTopRankLayout = arrayOf(firstLayout,secondLayout,threeLayout) as Array<ViewGroup>?
    }

    private fun initRankList() {
        mRankAdapter = RankAdapter(getRankType())
        mRankAdapter?.onItemChildClickListener = this
        rankList.layoutManager = LinearLayoutManager(_mActivity,LinearLayoutManager.VERTICAL,false)
        rankList.adapter = mRankAdapter
    }

    // Sets the rule link label for boards that have a rule page; every branch yields GONE, so the
    // link stays hidden.
    private fun showOrGoneRule(){
        tvRule.visibility = when (getRankType()) {
            RankType.Broadcaster_Hour -> {
                tvRule.text = "小时榜规则"
                View.GONE
            }
            RankType.Broadcaster_Week -> {
                tvRule.text = "周榜规则"
                View.GONE
            }
            RankType.Audience_Week -> {
                tvRule.text = "周榜规则"
                View.GONE
            }
            RankType.PK_ContinuousWin, RankType.PK_Guard, RankType.PK_Broadcaster ->{
                tvRule.text = "PK榜及规则"
                View.GONE
            }
            else -> View.GONE
        }
    }

    // Each podium follow button reads the RankItem from the tag of the matching podium layout and
    // returns quietly if there is none or it has no uid. The label is switched between 关注 and 已关注
    // only inside the FollowUtil callback.
    override fun singleClick(view: View?) {
        when (view?.id) {
            R.id.tvRule -> {
                WebViewActivity.toWebViewPage(getRankRuleUrl(),"",false)
            }
            R.id.tvFollow -> {
                // Slot 0 is first place; tvSecondFollow and tvThreeFollow below use slots 1 and 2.
                val rankItem = mTopRankLayout!![0].tag as RankBean.RankItem? ?: return
                val uid = rankItem.uid?: return
                if (FollowUtil.isFollow(uid)){
                    FollowUtil.unFollow(uid, {
                        tvFollow.text = "关注"
                    })
                } else {
                    FollowUtil.follow(uid, {
                        tvFollow.text = "已关注"
                    })
                }
            }
            R.id.tvSecondFollow -> {
                val rankItem = mTopRankLayout!![1].tag as RankBean.RankItem? ?: return
                val uid = rankItem.uid?: return
                if (FollowUtil.isFollow(uid)){
                    FollowUtil.unFollow(uid, {
                        tvSecondFollow.text = "关注"
                    })
                } else {
                    FollowUtil.follow(uid, {
                        tvSecondFollow.text = "已关注"
                    })
                }
            }
            R.id.tvThreeFollow -> {
                val rankItem = mTopRankLayout!![2].tag as RankBean.RankItem? ?: return
                val uid = rankItem.uid?: return
                if (FollowUtil.isFollow(uid)){
                    FollowUtil.unFollow(uid, {
                        tvThreeFollow.text = "关注"
                    })
                } else {
                    FollowUtil.follow(uid, {
                        tvThreeFollow.text = "已关注"
                    })
                }
            }
        }
    }

    // Boards without a rule page get an empty URL.
    private fun getRankRuleUrl(): String{
        when (getRankType()) {
            RankType.Broadcaster_Hour -> {
                return Constant.RankRule_BroadcasterHour
            }
            RankType.Broadcaster_Week -> {
                return Constant.RankRule_BroadcasterWeek
            }
            RankType.Audience_Week -> {
                return Constant.RankRule_AudienceWeek

            }
            RankType.PK_ContinuousWin, RankType.PK_Guard, RankType.PK_Broadcaster ->{
                return Constant.RankRule_PK
            }
            else -> return ""
        }
    }

    // Falls back to Audience_Day when the argument is missing. arguments!! requires the fragment
    // to carry a bundle, as newInstance provides, and valueOf throws IllegalArgumentException for
    // a name that is not a RankType.
    override fun getRankType(): RankType {
        val rankTypeName = arguments!!
            .getString(Key_RankType, RankType.Audience_Day.name)
        return RankType.valueOf(rankTypeName)
    }

    override fun onRefreshSuccess(rankBean: RankBean) {
        val minItem = rankBean.mine
        val rankList = rankBean.getFormatList()
        val topRankList = rankBean.mTempRankTopList

        // The empty view is shown only when both the list and the top list are null or empty;
        // either one alone is enough to show content.
        if (rankList.isNullOrEmpty()&&topRankList.isNullOrEmpty()) {
            showEmptyView()
            // A refresh without data also marks the footer as having no more data.
            stopRefreshAndLoadMore(true, false, true)
        } else {
            goneEmptyView()
            showTopRank(topRankList)
            // Must come after showTopRank, which has just recorded threeTotal from this response.
            mRankAdapter?.threeTotal = threeTotal
            mRankAdapter?.setNewData(rankList)
            //刷新成功才有
            stopRefreshAndLoadMore(true, true, true)
        }

        // The total is written on every board, though the label is visible only for
        // Contribution_Day.
        tvDayRankTotal.text = "日魅力贡献:${Utils.formatterTotal(rankBean.total)}"

        // goneEmptyView made the bottom bar visible, so it is hidden again when there is no entry
        // for the viewer; the return skips the rest of the row.
        if (minItem == null) {
            bottomLayout.visibility = View.GONE
            return
        }
        // An order of 0 means the viewer is not on the board; the text set here is replaced
        // further down by 未上榜 or the order number.
        if (minItem.order == 0){
            tvPos.text = "20+"
        } else {
            tvPos.text = minItem.order.toString()
        }

        val face = minItem.face
        ImageLoaderUtils.getInstance()
            .loadImage(_mActivity, ivAvatar, face)

        val nickname = minItem.nickname
        if (nickname != null) {
            tvMineNickName.text = nickname
        }

        // A resource id of 0 from GradeUtil means there is no badge, so the matching icon is
        // hidden rather than left with a stale image.
        val gradeRes = GradeUtil.getGradeRes(minItem.grade.toString())
        val nobleRes = GradeUtil.getNobleGradeRes(minItem.newnoble.toString())

        if (gradeRes != 0){
            ivMineGrade.visibility = View.VISIBLE
            ivMineGrade.setImageResource(gradeRes)
        } else {
            ivMineGrade.visibility = View.GONE
        }
        if (nobleRes != 0){
            ivMineNoble.visibility = View.VISIBLE
            ivMineNoble.setImageResource(nobleRes)
        } else {
            ivMineNoble.visibility = View.GONE
        }

        tvPos.text = if (minItem.order == 0) "未上榜" else minItem.order.toString()
        // Index -1 keeps getContributionText out of its gap-to-previous branches, so the viewer's
        // row shows its own value.
        tvContributionValue.text = getContributionText(minItem.order,minItem.total_fall,minItem.total,-1)
    }

    // Any non-empty page counts as having more. An empty page passes isMoreData false, which ends
    // paging through finishLoadMoreWithNoMoreData.
    override fun onLoadMoreSuccess(rankBean: RankBean) {
        mRankAdapter ?: return
        var hasMore = false
        val rankList = rankBean.getMoreFormatList()
        if (rankList != null && rankList.isNotEmpty()) {
            mRankAdapter?.addData(rankList)
            hasMore = true
        }
        //加载更多成功才有
        stopRefreshAndLoadMore(true, hasMore, false)
    }

    // Rolls back a failed load-more, e.g. page 3 failing returns to page 2, but never below
    // FIRST_PAGE. It then closes whichever of refresh or load-more is running, with the given
    // outcome.
    override fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        refreshLayout ?: return
        if (!success && isMoreData) {//加载更多失败，需要把当前页码-1
            if(mCurrentPage != FIRST_PAGE) {
                mCurrentPage--
            }
        }

        //设置能否加载更多
        if (success && !isMoreData) {
            // Reached, for example, by onLoadMoreSuccess with an empty page, which calls this with
            // (true, false, false).
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        if (isRefresh) {
            refreshLayout.finishRefresh(success)
        } else {
            refreshLayout.finishLoadMore(success)
        }
    }

    // Picks the label by board type. index is the podium slot 0 to 2, or -1 for the viewer's row;
    // slots 1 and 2 show the gap to the place above. For example, with firstTotal 5000 and a total
    // of 3200, slot 1 shows 距上一名 with 1800 formatted by Utils.formatterTotal. Slot 0 and -1 show
    // the entry's own value.
    private fun getContributionText(order: Int,total_fall: Int,total: Long,index: Int): String{
        var text = "暂无贡献"
        when (getRankType()) {
            RankType.Broadcaster_Hour -> {
                // The hourly board decides by order rather than index. Order 0 shows total_fall as
                // the charm value, orders 1 to 3 show the formatted total, and lower places show
                // how far behind they are by total_fall.
                when {
                    order == 0 -> {
                        text = "魅力值：$total_fall"
                    }
                    order <= 3 -> {
                        text = "魅力值：${Utils.formatterTotal(total)}"
                    }
                    else -> {
                        text = "落后${total_fall}收益"
                    }
                }
            }
            RankType.PK_ContinuousWin -> {
                // Zero or negative totals mean no win streak.
                if (total <= 0) {
                    text = "暂无连胜纪录"
                } else {
                    text = "连胜${total}场"
                }
            }
            RankType.PK_Guard -> {
                text = "魅力贡献值：$total"
            }
            RankType.PK_Broadcaster -> {
                text = "${total}积分"
            }
            RankType.Contribution_All,RankType.Contribution_Week,RankType.Contribution_Day ->{
                if (total <= 0){
                    text = "暂无贡献"
                } else {
                    if (index >= 1){
                        if (index == 1){
                            // firstTotal!! is set here because showTopRank records each slot's
                            // total before building its text, and slot 0 is handled before slot 1.
                            text = "距上一名：${Utils.formatterTotal(firstTotal!! - total)}"
                        } else {
                            text = "距上一名：${Utils.formatterTotal(secondTotal!! - total)}"
                        }
                    } else {
                        text = "魅力贡献值：${Utils.formatterTotal(total)}"
                    }
                }
            }
            // Unlike the contribution and audience boards, a total of zero or less still shows as
            // a value here instead of 暂无贡献.
            RankType.Broadcaster_All,RankType.Broadcaster_Week,RankType.Broadcaster_Day ->{
                if (index >= 1){
                    if (index == 1){
                        text = "距上一名：${Utils.formatterTotal(firstTotal!! - total)}"
                    } else {
                        text = "距上一名：${Utils.formatterTotal(secondTotal!! - total)}"
                    }
                } else {
                    text = "魅力值：${Utils.formatterTotal(total)}"
                }
            }

            RankType.Audience_All,RankType.Audience_Week,RankType.Audience_Day ->{
                if (total <= 0){
                    text = "暂无贡献"
                } else {
                    if (index >= 1){
                        if (index == 1){
                            text = "距上一名：${Utils.formatterTotal(firstTotal!! - total)}"
                        } else {
                            text = "距上一名：${Utils.formatterTotal(secondTotal!! - total)}"
                        }
                    } else {
                        text = "魅力贡献值：${Utils.formatterTotal(total)}"
                    }
                }
            }
        }
        return text
    }

    // A null list leaves the podium as it was. The groups are only made visible here, never
    // hidden, so slots filled by an earlier refresh stay shown.
    private fun showTopRank(list: List<RankBean.RankItem>?){
        list?.forEachIndexed { index, rankItem ->
            mTopRankLayout!![index].tag = rankItem
            mFollowList!![index].text = if (FollowUtil.isFollow(rankItem.uid)) "已关注" else "关注"
            mTopGroupList!![index].visibility = View.VISIBLE

            Trace.d("showTopRank index:$index total:${rankItem.total}")

            // The total is stored before getContributionText runs for this same item, so later
            // slots can subtract from it.
            when (index) {
                0 -> {
                    firstTotal = rankItem.total
                }
                1 -> {
                    secondTotal = rankItem.total
                }
                2 -> {
                    threeTotal = rankItem.total
                }
            }

            mTopNickNameList!![index].text = rankItem.nickname
            ImageLoaderUtils.getInstance().loadImage(_mActivity,mTopFaceList!![index],rankItem.face)
            mTopContributionList!![index].text = getContributionText(rankItem.order,rankItem.total_fall,rankItem.total,index)

            //贵族及等级
            val gradeRes = GradeUtil.getGradeRes(rankItem.grade.toString())
            val nobleRes = GradeUtil.getNobleGradeRes(rankItem.newnoble.toString())

            if (gradeRes != 0){
                mTopGradeList!![index].visibility = View.VISIBLE
                mTopGradeList!![index].setImageResource(gradeRes)
            } else {
                mTopGradeList!![index].visibility = View.GONE
            }

            if (nobleRes != 0){
                mTopNobleList!![index].visibility = View.VISIBLE
                mTopNobleList!![index].setImageResource(nobleRes)
            } else {
                mTopNobleList!![index].visibility = View.GONE
            }
        }
    }


    override fun showEmptyView() {
        // INVISIBLE rather than GONE keeps the list and bottom bar taking up their space while the
        // empty view shows.
        nestedScrollView.visibility = View.INVISIBLE
        bottomLayout.visibility = View.INVISIBLE
        emptyView.visibility = View.VISIBLE
    }

    override fun goneEmptyView() {
        nestedScrollView.visibility = View.VISIBLE
        bottomLayout.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    // Reports the page that the listeners and stopRefreshAndLoadMore keep in mCurrentPage, as a
    // string.
    override fun getPage(): String {
        return mCurrentPage.toString()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Only the follow icon in list rows is handled. Its selected state is switched inside the
        // FollowUtil callback, and uid!! expects every list item to carry a uid.
        if (view?.id == R.id.ivRankFollow) {//关注
            val item = mRankAdapter?.getItem(position) ?: return
            if (FollowUtil.isFollow(item.uid)) {//已经关注了，取消关注
                FollowUtil.unFollow(item.uid!!, {
                    (view as ImageView).isSelected = false
                })
            } else {//未关注，去关注
                FollowUtil.follow(item.uid!!, {
                    (view as ImageView).isSelected = true
                })
            }
        }
    }
}
