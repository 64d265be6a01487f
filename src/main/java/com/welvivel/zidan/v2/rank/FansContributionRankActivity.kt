/*
 * Opens a screen with the contribution ranking for one user. Callers pass a uid to
 * toFansContributionRankPage, which puts it in the intent, and getLiveUid reads it back. The
 * activity loads one ParentsRankFragment into contentLayout. That fragment asks the activity,
 * through the RankActivityContract.View methods, for its group and its starting rank. Here these
 * are fixed to Contribution and Contribution_Day, so the fragment shows the 日榜/周榜/总榜 pages and
 * opens on the first.
 */
package com.welvivel.zidan.v2.rank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.rank.fragment.ParentsRankFragment
import kotlinx.android.synthetic.main.activity_fans_contribution_rank.*

/**
 * (《用户粉丝榜单》、《贡献榜&魅力榜 通用》)Activity
 */
class FansContributionRankActivity : BaseActivity<FansContributionRankActivity, FansContributionRankActivityPresenter>(), FansContributionRankActivityContract.View {

    companion object {
        private const val Key_UserUid = "Key_UserUid"

        fun toFansContributionRankPage(uid: String) {
            val intent = Intent(AppManger.getAppManger().getTopActivity() as Context, FansContributionRankActivity::class.java)
            intent.putExtra(Key_UserUid, uid)
            AppManger.getAppManger().startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fans_contribution_rank
    }

    override fun setImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        titlebar.setOnTitleBarListener(this)
        //(《用户粉丝榜单》、《贡献榜&魅力榜 通用》)
        if (findFragment(ParentsRankFragment::class.java) == null) {
            // The findFragment check skips this when the fragment was restored with the activity,
            // so recreating the activity does not stack a second copy.
            loadRootFragment(R.id.contentLayout, ParentsRankFragment.newInstance())
        }

    }

    override fun onLeftClick(v: View?) {
       finish()
    }

    override fun getLiveUid(): String {
        return intent.getStringExtra(Key_UserUid) ?: ""
    }

    override fun getRankType(): RankType {
        return RankType.Contribution_Day
    }

    override fun getParentsRankType(): ParentsType {
        return ParentsType.Contribution
    }
}
