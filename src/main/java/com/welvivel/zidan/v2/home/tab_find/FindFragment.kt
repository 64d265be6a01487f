/*
 * Hosts three child pages (short video, dynamic, nearby) in a ViewPager driven by a
 * SlidingTabLayout at the top. initView builds the three children, or reuses the ones the child
 * fragment manager still holds, then attaches the adapter, a page listener and the tab strip, in
 * that order. Every page change sets isSelectShortVideo, shows the header button that belongs to
 * that page, recolours the tabs and sets the HomeActivity bottom bar transparency.
 * onSupportVisible applies the colour and bottom bar part again for whatever page is current. Taps
 * on the two header buttons open the publish screen or post an event to the nearby page.
 */
package com.welvivel.zidan.v2.home.tab_find

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.android.baselib.base.fragment.BaseFragment
import com.welvivel.zidan.tool.ViewUtils
import com.android.baselib.util.event.Event
import com.android.baselib.util.event.EventBusUtil
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.adapter.HomePagerAdapter
import com.welvivel.zidan.v2.home.HomeActivity
import com.welvivel.zidan.v2.home.tab_find.dynamic.DynamicFragment
import com.welvivel.zidan.v2.home.tab_find.dynamic.publish.PublishDynamicActivity
import com.welvivel.zidan.v2.home.tab_find.nearby.NearbyFragment
import com.welvivel.zidan.v2.home.tab_find.shortvideo.ShortVideoFragment
import com.welvivel.zidan.v2.listener.CustomViewPagerScrollListener
import com.welvivel.zidan.v2.view.tablayout.SlidingTabLayout

/**
 * 发现
 */
class FindFragment : BaseFragment<FindFragment, FindPresenter>(),
        FindContract.View {

    companion object {
        @JvmStatic
        fun newInstance(): FindFragment {
            return FindFragment()
        }
    }

    /**
     * Pager positions and indexes into mFindFragments; they must follow the order of mFindTitles,
     * so position 0 is the first title.
     */
    private var SHORTVIDEO = 0
    private val DYNAMIC = 1
    private val NEARBY = 2


    // 选项卡标题
    private val mFindTitles = arrayOf("视频", "动态", "附近")

    // 选项卡内容
    private val mFindFragments = arrayOfNulls<Fragment>(3)

    //当前是否在短视频Fragment页面
    var isSelectShortVideo = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_find_transparent
    }

    /**
     * The last onPageSelected call is not the only thing that sets tab colour and bar
     * transparency, so they are set again from the pager's current item each time this fragment
     * becomes visible. view!! means this must run only after the view exists.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        val viewpagerFind = view!!.findViewById<ViewPager>(R.id.findViewpager)
        val viewpagerFindCurrentItem = viewpagerFind.currentItem
        changeFindTabColor(viewpagerFindCurrentItem == SHORTVIDEO)
        (_mActivity as HomeActivity).setBottomTabBgTransparent(viewpagerFindCurrentItem == SHORTVIDEO)
    }

    override fun initView() {

        //发布动态、附近筛选监听点击
        bindNoDoubleClickListener(view?.findViewById<View>(R.id.ivAddDynamic),
            view?.findViewById<View>(R.id.tvNearbyFilter))

        // 顶部选项卡下移状态栏高度
        val tabLayout = view!!.findViewById<View>(R.id.tabLayoutFindTop) as SlidingTabLayout
        // Deferred with post until the tab layout has been laid out; its top margin becomes the
        // status bar height, so the tabs sit below the status bar.
        tabLayout.post {
            ViewUtils.setMarginTop(view?.findViewById(R.id.tabLayoutFindTop),
                ImmersionBar.getStatusBarHeight(this))
        }

        // A ShortVideoFragment already in the child manager means the children survived a
        // recreation, so all three are looked up rather than created twice. The other two are not
        // recreated if a lookup returns null.
        val shortVideoFragment = findChildFragment(ShortVideoFragment::class.java)
        if (shortVideoFragment == null) {
            mFindFragments[SHORTVIDEO] = ShortVideoFragment.newInstance()
            mFindFragments[DYNAMIC] = DynamicFragment.newInstance(DynamicFragment.ViewDynamicType.ALL)
            mFindFragments[NEARBY] = NearbyFragment.newInstance()
        } else {
            mFindFragments[SHORTVIDEO] = shortVideoFragment
            mFindFragments[DYNAMIC] = findChildFragment(DynamicFragment::class.java)
            mFindFragments[NEARBY] = findChildFragment(NearbyFragment::class.java)
        }

        //初始化滑动页面
        val viewpagerFind = view!!.findViewById<ViewPager>(R.id.findViewpager)
        // With three pages, a limit of 2 keeps every page alive from any position: from position
        // 0, positions 1 and 2 are both in range.
        viewpagerFind.offscreenPageLimit = 2
        viewpagerFind.adapter = HomePagerAdapter(mFindFragments, childFragmentManager)

        viewpagerFind.addOnPageChangeListener(object : CustomViewPagerScrollListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Public flag, true only while position 0 is selected.
                isSelectShortVideo = position == SHORTVIDEO
                // The add button shows only on the dynamic page, and the filter text shows only on
                // the nearby page. Both lookups throw if the view is gone.
                view?.findViewById<ImageView>(R.id.ivAddDynamic)!!.visibility =
                    if (position == DYNAMIC) View.VISIBLE else View.GONE
                view?.findViewById<TextView>(R.id.tvNearbyFilter)!!.visibility =
                    if (position == NEARBY) View.VISIBLE else View.GONE

                if (position == SHORTVIDEO) {
                    changeFindTabColor(true)
                    (_mActivity as HomeActivity).setBottomTabBgTransparent(true)
                } else {
                    changeFindTabColor(false)
                    (_mActivity as HomeActivity).setBottomTabBgTransparent(false)
                }
            }

            // Left empty; only page selection matters here.
            override fun onPageScrollOrientationChange(pos: Int, horizontalOrientation: Int, isExceedHalfScreen: Boolean) {
            }
        })

        val tabLayoutFind = view!!.findViewById<View>(R.id.tabLayoutFindTop) as SlidingTabLayout
        // Runs after the adapter is set, so the tab layout can pair its three titles with the
        // adapter's three pages.
        tabLayoutFind.setViewPager(view?.findViewById<ViewPager>(R.id.findViewpager), mFindTitles)
    }

    /**
     * On the short video page the selected text, unselected text and indicator are all white.
     * Other pages use the three home top tab colours. Each setter looks the tab layout up again by
     * id.
     */
    fun changeFindTabColor(isShortVideoPage: Boolean) {
        if (isShortVideoPage) {
            view!!.findViewById<SlidingTabLayout>(R.id.tabLayoutFindTop)
                .setTextSelectColor(ResUtils.getColor(R.color.white))
            view!!.findViewById<SlidingTabLayout>(R.id.tabLayoutFindTop)
                .setTextUnselectColor(ResUtils.getColor(R.color.white))
            view!!.findViewById<SlidingTabLayout>(R.id.tabLayoutFindTop)
                .setIndicatorColor(ResUtils.getColor(R.color.white))
        } else {
            view!!.findViewById<SlidingTabLayout>(R.id.tabLayoutFindTop)
                .setTextSelectColor(ResUtils.getColor(R.color.home_top_tab_select_text))
            view!!.findViewById<SlidingTabLayout>(R.id.tabLayoutFindTop)
                .setTextUnselectColor(ResUtils.getColor(R.color.home_top_tab_unselect_text))
            view!!.findViewById<SlidingTabLayout>(R.id.tabLayoutFindTop)
                .setIndicatorColor(ResUtils.getColor(R.color.home_top_tab_indicator))
        }
    }

    /**
     * Handles the two views bound in initView through bindNoDoubleClickListener. The filter tap
     * sends SHOW_FILTER_EVENT with a null payload and does not call NearbyFragment directly.
     */
    override fun singleClick(view: View) {
        when (view.id) {
            R.id.ivAddDynamic -> PublishDynamicActivity.toPublishDynamicPage()
            R.id.tvNearbyFilter -> EventBusUtil.sendEvent(Event<Any>(NearbyFragment.SHOW_FILTER_EVENT, null))
        }
    }
}
