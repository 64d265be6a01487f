/*
 * Shows one ranking group as a tab strip over a ViewPager of InnermostRankFragment pages. It takes
 * no arguments. In initView it asks the host activity, through RankActivityContract.View, for two
 * things. The group selects one of four page arrays and its matching titles, and the RankType
 * selects the opening page. Each instance creates all twelve inner fragments as fields but gives
 * only the chosen group's three to the adapter.
 */
package com.welvivel.zidan.v2.rank.fragment

import androidx.fragment.app.Fragment
import com.android.baselib.base.fragment.BaseFragment
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.adapter.HomePagerAdapter
import com.welvivel.zidan.v2.rank.ParentsType
import com.welvivel.zidan.v2.rank.RankActivityContract
import com.welvivel.zidan.v2.rank.RankType
import com.welvivel.zidan.v2.rank.RankType.*
import com.welvivel.zidan.v2.rank.fragment.inner.InnermostRankFragment
import kotlinx.android.synthetic.main.fragment_rank.*

/**
 * 父类榜单:玩家榜、主播榜...  和
 * 父类榜单选项卡下的日，周，总榜需要子Fragment
 */
class ParentsRankFragment : BaseFragment<ParentsRankFragment, ParentsRankFragmentPresenter>(), ParentsRankFragmentContract.View {

    // Each title array pairs by index with the page array of the same group, so both must keep the
    // same length and order.
    companion object {

        /*父类榜单:主播榜、魅力榜...  和父类榜单选项卡下的日，周，总榜*/
        private val mAudienceTitles: Array<String> = arrayOf( "日榜", "周榜", "月榜") //玩家榜
        private val mBroadcasterTitles: Array<String> = arrayOf( "日榜", "周榜", "月榜") //主播榜
        private val mPKTitles: Array<String> = arrayOf( "主播榜", "守护榜", "连胜榜") //PK榜
        private val mContributionTitles: Array<String> = arrayOf( "日榜", "周榜", "总榜") //魅力榜

        @JvmStatic
        fun newInstance(): ParentsRankFragment {
            return ParentsRankFragment()
        }
    }

    /**
     * Each ParentsRankFragment has its own page instances: a fragment instance can be in one host only.
     */
    private val mAudienceFragments: Array<Fragment> = arrayOf(
        InnermostRankFragment.newInstance(RankType.Audience_Day),
        InnermostRankFragment.newInstance(RankType.Audience_Week),
        InnermostRankFragment.newInstance(RankType.Audience_All),
    )
    private val mBroadcasterFragments: Array<Fragment> = arrayOf(
        InnermostRankFragment.newInstance(RankType.Broadcaster_Day),
        InnermostRankFragment.newInstance(RankType.Broadcaster_Week),
        InnermostRankFragment.newInstance(RankType.Broadcaster_All),
    )
    private val mPKFragments: Array<Fragment> = arrayOf(
        InnermostRankFragment.newInstance(RankType.PK_Broadcaster),
        InnermostRankFragment.newInstance(RankType.PK_Guard),
        InnermostRankFragment.newInstance(RankType.PK_ContinuousWin),
        )
    private val mContributionFragments: Array<Fragment> = arrayOf(
        InnermostRankFragment.newInstance(RankType.Contribution_Day),
        InnermostRankFragment.newInstance(RankType.Contribution_Week),
        InnermostRankFragment.newInstance(RankType.Contribution_All),
    )

    override fun isLazyLoad(): Boolean? {
        return true
    }

    override fun initView() {
       initTab()
    }

    private fun initTab() {
        rankViewPager.adapter = HomePagerAdapter(getFragments(), childFragmentManager)
        // With three pages and a limit of 3 on each side, every page stays within range of the
        // current one.
        rankViewPager.offscreenPageLimit = 3
        // Titles come from the same group as the pages, so tab i labels page i.
        rankChildTabLayout.setViewPager(rankViewPager, getTitles())
        // Set after the adapter and tabs exist. For example, a host RankType of Broadcaster_Week
        // gives item 1, 周榜.
        rankViewPager.currentItem = getDefaultSelectItem()
    }

    private fun getDefaultSelectItem(): Int {
        // The cast means this fragment works only inside an activity that implements
        // RankActivityContract.View. The when covers every RankType, so a new constant needs a
        // branch here.
        return when ((_mActivity as RankActivityContract.View).getRankType()) {
            Audience_Day, Broadcaster_Day, PK_Broadcaster, Contribution_Day -> {
                0
            }
            Audience_Week, Broadcaster_Week, PK_Guard, Contribution_Week -> {
                1
            }
            Audience_All, Broadcaster_All, PK_ContinuousWin, Contribution_All -> {
                2
            }
            // Broadcaster_Hour maps to page 0, the day page of the broadcaster group.
            Broadcaster_Hour -> {
                0
            }
        }
    }

    override fun getParentsType(): ParentsType {
        // With no host attached it falls back to Audience. Otherwise it returns the host's current
        // group, which in RankHostActivity follows the selected tab.
        return when (_mActivity) {
            null -> ParentsType.Audience
            else -> (_mActivity as RankActivityContract.View).getParentsRankType()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank
    }

    /**
     * 当前父类榜单选项卡下的子Fragment
     */
    private fun getFragments(): Array<Fragment> {
        // getParentsType reads the host's current group.
        return when (getParentsType()) {
            // Only initTab calls this, so the group in effect at that moment decides which array
            // the adapter gets.
            ParentsType.Audience -> {
                mAudienceFragments
            }
            ParentsType.Broadcaster -> {
                mBroadcasterFragments
            }
            ParentsType.PK -> {
                mPKFragments
            }
            ParentsType.Contribution -> {
                mContributionFragments
            }
        }

    }

    /**
     * 当前父类榜单选项卡下的子选项卡标题
     */
    private fun getTitles(): Array<String> {
        // Must resolve to the same group as getFragments so that titles and pages match.
        return when (getParentsType()) {
            ParentsType.Audience -> {
                mAudienceTitles
            }
            ParentsType.Broadcaster -> {
                mBroadcasterTitles
            }
            ParentsType.PK -> {
                mPKTitles
            }
            ParentsType.Contribution -> {
                mContributionTitles
            }
        }

    }
}
