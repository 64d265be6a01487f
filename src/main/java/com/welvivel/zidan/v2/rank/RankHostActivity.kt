/*
 * Hosts the ranking screen with two top tabs, player and broadcaster, and each tab has its own
 * ParentsRankFragment. toRankPage passes a RankType by name, and getRankType reads it back. Its
 * parentsType sets both the first selected tab and the fragment shown first. Selecting a tab
 * updates mCurrentParentsRankType and then shows the matching fragment. ParentsRankFragment reads
 * that value through getParentsRankType to pick its inner pages. The back icon closes the screen,
 * and the rule link opens a web page.
 */
package com.welvivel.zidan.v2.rank

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.config.AppConfig
import com.android.baselib.util.log.LogUtil
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.webview.WebViewActivity
import com.welvivel.zidan.config.Constant
import com.welvivel.zidan.v2.rank.fragment.ParentsRankFragment
import com.welvivel.zidan.v2.rank.fragment.RankTab
import com.welvivel.zidan.v2.view.tablayout.listener.CustomTabEntity
import com.welvivel.zidan.v2.view.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_rank.*
import me.yokeyword.fragmentation.ISupportFragment

/**
 * 排行榜
 */
class RankHostActivity : BaseActivity<RankHostActivity, RankActivityPresenter>(), RankActivityContract.View {

    override fun setImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(titlebar)
            .statusBarDarkFont(true)
            .init()
    }

    companion object {
        private const val Extra_ParentsRankType = "Extra_ParentsRankType"

        @JvmStatic
        fun toRankPage(type: RankType) {
            val intent = Intent(AppConfig.getApplicationContext(), RankHostActivity::class.java)
            // Only the enum name is stored; getRankType turns it back into a RankType with
            // valueOf.
            intent.putExtra(Extra_ParentsRankType, type.name)
            AppManger.getAppManger().startActivity(intent)
        }
    }

    /**
     * Starts as Audience and is replaced from the intent in initView before initTab reads it.
     */
    private var mCurrentParentsRankType: ParentsType = ParentsType.Audience
    /**
     * Tab order must match the ParentsType ordinals, Audience 0 and Broadcaster 1, because tab
     * positions index mParentsRankFragments.
     */
    private val mParentsRankTitles: ArrayList<CustomTabEntity> = arrayListOf(
        RankTab("玩家榜"),
        RankTab("主播榜")
    )

    // 父类榜单(玩家榜、主播榜)各对应一个 ParentsRankFragment，
    // 其中再包含父类榜单选项卡下的日，周，总榜
    private val mParentsRankFragments = arrayOfNulls<ISupportFragment?>(2)

    override fun initView(savedInstanceState: Bundle?) {
        // Set before initTab, which uses it for the fragment shown first and the selected tab. For
        // example, toRankPage(Broadcaster_Week) gives Broadcaster here, so fragment 1 and tab 1
        // are chosen.
        mCurrentParentsRankType = getRankType().parentsType
        initTab()
        bindNoDoubleClickListener(ivBack, tvRankingRule)
    }

    private fun initTab() {
        //添加所有子类Fragment
        if (findFragment(ParentsRankFragment::class.java) == null) {
            // On a fresh start there is one fragment per group, indexed by ordinal.
            // loadMultipleRootFragment adds both and shows the one at the current group's ordinal.
            mParentsRankFragments[ParentsType.Audience.ordinal] = ParentsRankFragment.newInstance()
            mParentsRankFragments[ParentsType.Broadcaster.ordinal] = ParentsRankFragment.newInstance()
            loadMultipleRootFragment(
                R.id.contentLayout, getParentsRankType().ordinal,
                mParentsRankFragments[ParentsType.Audience.ordinal],
                mParentsRankFragments[ParentsType.Broadcaster.ordinal]
            )
        } else {
            // After recreation the fragments come back from the fragment manager. They are mapped
            // by list position, the first to Audience and the second to Broadcaster, and getOrNull
            // leaves a slot null when fewer are found.
            val restoredFragments = supportFragmentManager.fragments.filterIsInstance<ParentsRankFragment>()
            mParentsRankFragments[ParentsType.Audience.ordinal] = restoredFragments.getOrNull(0)
            mParentsRankFragments[ParentsType.Broadcaster.ordinal] = restoredFragments.getOrNull(1)
        }
        //选中tab刷新
        parentsRankTabLayout.setTabData(mParentsRankTitles)
        parentsRankTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                LogUtil.i(TAG, "选中：$position")
                // The group is updated before showHideFragment because ParentsRankFragment takes
                // no arguments and picks its page set from getParentsRankType when it builds its
                // tabs.
                when (position) {
                    ParentsType.Audience.ordinal -> {
                        mCurrentParentsRankType = ParentsType.Audience
                    }
                    ParentsType.Broadcaster.ordinal -> {
                        mCurrentParentsRankType = ParentsType.Broadcaster
                    }
                    ParentsType.PK.ordinal -> {
                        mCurrentParentsRankType = ParentsType.PK
                    }
                }

                showHideFragment(mParentsRankFragments[position])
            }

            override fun onTabReselect(position: Int) {}
        })
        // Moves the tab strip to the group chosen in initView.
        parentsRankTabLayout.setCurrentTab(getParentsRankType().ordinal)
    }

    override fun getRankType(): RankType {
        // A missing extra falls back to Broadcaster_All, and an unknown name makes valueOf throw
        // IllegalArgumentException. The extras bundle itself must be present.
        val rankType: String = intent!!.extras!!.getString(Extra_ParentsRankType, RankType.Broadcaster_All.name)
        return RankType.valueOf(rankType)
    }

    override fun getParentsRankType(): ParentsType {
        return mCurrentParentsRankType
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rank
    }

    /**
     * Handles the two views bound in initView through bindNoDoubleClickListener.
     */
    override fun singleClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvRankingRule -> {
                WebViewActivity.toWebViewPage(Constant.RankRule, "", false)
            }
        }
    }
}
