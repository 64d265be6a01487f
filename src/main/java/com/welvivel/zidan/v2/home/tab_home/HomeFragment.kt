/*
 * Builds the home screen: a three-page ViewPager (hot, new, follow) driven by a sliding tab strip,
 * rank and search buttons, and a header made of two gradient views. initView first looks for child
 * fragments the child FragmentManager already holds and only creates new ones when no HotFragment
 * is found, then gives the array to the pager adapter. The header's top colour is set through the
 * public setBackgroundDrawable overloads, and the page listener resets it to white on any page but
 * the first. Each initView also attaches the signed-in account's nickname and uid to Bugly crash
 * reports.
 */
package com.welvivel.zidan.v2.home.tab_home

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.config.AppConfig
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.account.AccountManger
import com.welvivel.zidan.v2.adapter.HomePagerAdapter
import com.welvivel.zidan.v2.home.tab_home.follow.FollowFragment
import com.welvivel.zidan.v2.home.tab_home.hot.HotFragment
import com.welvivel.zidan.v2.home.tab_home.new_.NewFragment
import com.welvivel.zidan.v2.home.tab_home.search.SearchActivity
import com.welvivel.zidan.v2.rank.RankHostActivity
import com.welvivel.zidan.v2.rank.RankType
import com.welvivel.zidan.v2.utils.ext.dp
import com.welvivel.zidan.v2.utils.ext.height
import com.welvivel.zidan.v2.view.tablayout.SlidingTabLayout
import com.tencent.bugly.crashreport.CrashReport

/**
 *描述:首页
 */
class HomeFragment : BaseFragment<HomeFragment, HomeFragmentPresenter>(), HomeFragmentContract.View {
    /**
     * Tab titles in pager order, so index HOT, NEW and FOLLOW must match mHomeFragments.
     */
    private val mHomeTitles = arrayOf(
        "热门",
        "最新",
        "关注"
    )
    /**
     * Indexed by HOT, NEW and FOLLOW; an entry stays null if HotFragment was found but the lookup
     * for NEW or FOLLOW failed.
     */
    private val mHomeFragments = kotlin.arrayOfNulls<Fragment>(3)//首页 部分全部使用此栈管理

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        // The placeholder is only resized when the status bar height differs from 25dp; otherwise
        // the layout's own height is kept.
        if (ImmersionBar.getStatusBarHeight(this) != 25f.dp) {
            requireView().findViewById<View>(R.id.statueBarPlaceholderView).height(ImmersionBar.getStatusBarHeight(this))
        }

        val clickViews = arrayOf(requireView().findViewById<View>(R.id.ivHomeRank), requireView().findViewById<View>(R.id.ivSearch))
        // Only these two views are registered, so singleClick only needs cases for their ids.
        bindNoDoubleClickListener(*clickViews)

        // ---------- 初始化首页tab布局 ----------------
        findChildFragment(HotFragment::class.java)?.let {
            // When HotFragment is already attached, the other two are looked up too instead of
            // being recreated, so fragments kept by the child FragmentManager are reused.
            mHomeFragments[HOT] = it
            mHomeFragments[NEW] = findChildFragment(NewFragment::class.java)
            mHomeFragments[FOLLOW] = findChildFragment(FollowFragment::class.java)
        } ?: run {
            mHomeFragments[HOT] = HotFragment.newInstance()
            mHomeFragments[NEW] = NewFragment.newInstance()
            mHomeFragments[FOLLOW] = FollowFragment.newInstance()
        }

        // A limit of 2 keeps pages up to two positions away, which covers all three pages, so none
        // is torn down while swiping.
        requireView().findViewById<ViewPager>(R.id.homeViewpager).offscreenPageLimit= 2
        requireView().findViewById<ViewPager>(R.id.homeViewpager).adapter =  HomePagerAdapter(mHomeFragments, childFragmentManager)

        //添加布局
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayoutHomeTop).setViewPager(requireView().findViewById<ViewPager>(R.id.homeViewpager), mHomeTitles)
        requireView().findViewById<ViewPager>(R.id.homeViewpager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Selecting page 0 (hot) leaves the last colour in place. Any other page resets
                // both gradients to white, because the second argument falls back to its white
                // default.
                if (position != 0) {
                    setBackgroundDrawable(ResUtils.getColor(R.color.white))
                }
            }
        })

        // Runs on every initView, so the crash report user data follows the account current at
        // that moment.
        insetBuglyInfo()

    }

    override fun singleClick(view: View) {
        when (view.id) {
            R.id.ivHomeRank -> {
                RankHostActivity.toRankPage(RankType.Broadcaster_Hour)
            }
            R.id.ivSearch -> {
                SearchActivity.toSearchPage()
            }
        }
    }

    private fun insetBuglyInfo() {
        // With no account info, nothing is sent to Bugly.
        AccountManger.getAccountInfo()?.let {
            CrashReport.putUserData(AppConfig.getApplicationContext(), "昵称", it.nickname)
            CrashReport.putUserData(AppConfig.getApplicationContext(), "uid", it.uid)
            CrashReport.setUserId(it.uid)
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, for example
     * one without the leading '#'.
     */
    fun setBackgroundDrawable(
        startColorString: String,
        placeholderViewBgColor: Int = ResUtils.getColor(R.color.white)
    ) {
        setBackgroundDrawable(Color.parseColor(startColorString), placeholderViewBgColor)
    }

    /**
     * Each view gets a two-stop gradient from the given colour down to white. For example, passing
     * red gives the blur view a red-to-white gradient while the placeholder keeps its
     * white-to-white default. Both backgrounds must already be GradientDrawable, or the cast
     * throws.
     */
    fun setBackgroundDrawable(
        backgroundColorString: Int,
        placeholderViewBgColor: Int = ResUtils.getColor(R.color.white)
    ) {
        run {
            val colors = arrayOf(
                backgroundColorString,
                ResUtils.getColor(R.color.white)
            ).toIntArray()
            // mutate() gives this view its own copy of the drawable state, so changing its colours
            // does not change other drawables loaded from the same resource.
            val backgroundDrawable = (requireView().findViewById<View>(R.id.backgroundBlurView).background as GradientDrawable).mutate() as GradientDrawable
            backgroundDrawable.colors = colors
            requireView().findViewById<View>(R.id.backgroundBlurView).background = backgroundDrawable
        }
        run {
            val colors = arrayOf(
                placeholderViewBgColor,
                ResUtils.getColor(R.color.white)
            ).toIntArray()
            val backgroundDrawable = (requireView().findViewById<View>(R.id.backgroundPlaceholderView).background as GradientDrawable).mutate() as GradientDrawable
            backgroundDrawable.colors = colors
            requireView().findViewById<View>(R.id.backgroundPlaceholderView).background = backgroundDrawable
        }
    }

    companion object {
        /**
         * Page positions shared by mHomeFragments, mHomeTitles and FollowFragment, which jumps to
         * HOT.
         */
        val HOT = 0
        val NEW = 1
        val FOLLOW = 2

        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
