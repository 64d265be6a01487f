/*
 * Builds the profile tab: its header shows the user's info, and below it are a horizontal row of
 * top buttons, a banner and a vertical menu list. initView wires the refresh and click listeners,
 * sets up both lists with skeleton placeholders, then asks the presenter for data. The presenter
 * answers through the four load*Success callbacks, in any order; each one hides only its own
 * skeleton and fills its views. Taps on fixed views open pages directly, while taps on the banner
 * and menu items hand each entry's route string to RouteUtils. The banner tap reads mBanner, which
 * loadBannerSuccess fills.
 */
package com.welvivel.zidan.v2.home.tab_mine

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.baselib.AppManger
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.imageloader.ImageLoaderUtils
import com.teltato.mugua.route.RouteUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.webview.WebViewActivity
import com.welvivel.zidan.config.Constant
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoActivity
import com.welvivel.zidan.v2.adapter.MineBottomMenuAdapter
import com.welvivel.zidan.v2.adapter.MineFirstMenuAdapter
import com.welvivel.zidan.v2.bean.MineBanner
import com.welvivel.zidan.v2.bean.MineIcon
import com.welvivel.zidan.v2.bean.MineMenuItem
import com.welvivel.zidan.v2.bean.UserInfo
import com.welvivel.zidan.v2.home.tab_mine.dynamic.MineDynamicActivity
import com.welvivel.zidan.v2.home.tab_mine.fans.FansActivity
import com.welvivel.zidan.v2.home.tab_mine.follow.FollowActivity
import com.welvivel.zidan.v2.home.tab_mine.shortvideo.MineShortVideoActivity
import com.welvivel.zidan.v2.utils.GradeUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_mine.*

import kotlin.jvm.JvmStatic

class MineFragment : BaseFragment<MineFragment, MineFragmentPresenter>(), MineFragmentContract.View,
    OnItemClickListener {
    private val TAG = "MineFragment"

    /**
     * 顶部按钮 Adapter
     */
    private val mMineFirstMenuAdapter: MineFirstMenuAdapter by lazy { MineFirstMenuAdapter() }

    /**
     * 底部菜单 Adapter
     */
    private val mMineBottomMenuAdapter: MineBottomMenuAdapter by lazy { MineBottomMenuAdapter() }

    /**
     * Each skeleton is null until initSkeleton runs, and is hidden by its matching load callback;
     * a section whose callback never arrives keeps showing its placeholder.
     */
    private var mTopRVSkeleton: RecyclerViewSkeletonScreen? = null
    private var mBottomRVSkeleton: RecyclerViewSkeletonScreen? = null
    private var mBannerSkeleton: ViewSkeletonScreen? = null

    companion object {
        @JvmStatic
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * This runs each time the fragment becomes visible again, so the dark status-bar font and
     * white navigation bar are applied again after other screens change them.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .autoNavigationBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    /**
     * initRV shows the skeletons before getMineData is called, so the placeholders are already up
     * when results come back.
     */
    override fun initView() {
        initRefresh()
        // Each view passed here has a matching id branch in singleClick, except chargeGiftLayout,
        // whose branch opens the gift-charge page; a view added here without a branch does nothing
        // on tap.
        bindNoDoubleClickListener(
            tvCharge,
            mineBanner,
            mineFollowLayout,
            mineFansLayout,
            mineDynamicLayout,
            mineShortVideoLayout,
            ivToUserDetailPage,
            ivMineAvatar,
            chargeGiftLayout
        )
        initRV()
        getPresenter()?.getMineData()
    }

    /**
     * 初始化刷新控件
     */
    private fun initRefresh() {
        mineRefresh.setOnRefreshListener(mOnRefreshListener)
    }

    /**
     * 初始化 RecyclerView
     */
    private fun initRV() {
        // Both adapters share this fragment as their item listener, and onItemClick tells them
        // apart by adapter type.
        mMineFirstMenuAdapter.setOnItemClickListener(this)
        mineFirstMenu.layoutManager = LinearLayoutManager(_mActivity, RecyclerView.HORIZONTAL, false)
        mineFirstMenu.adapter = mMineFirstMenuAdapter

        // The divider is added only to the bottom list, so rows are separated there but the
        // horizontal top row has none.
        val dividerItemDecoration = DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    _mActivity,
                    R.color.driver
                )
            )
        )
        mineBottomMenuList.addItemDecoration(dividerItemDecoration)
        mMineBottomMenuAdapter.setOnItemClickListener(this)
        mineBottomMenuList.layoutManager = LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
        mineBottomMenuList.adapter = mMineBottomMenuAdapter
        // This has to run after the adapters are attached: the skeleton library swaps its own
        // placeholder adapter in, and puts the given adapter back when hide() is called.
        initSkeleton()
    }

    /**
     * 初始化骨架屏
     */
    private fun initSkeleton() {
        // Five placeholder cells stand in for the top row and ten for the bottom list until real
        // data replaces them.
        mTopRVSkeleton = Skeleton.bind(mineFirstMenu)
            .adapter(mMineFirstMenuAdapter)
            .count(5)
            .load(R.layout.item_skeleton_mine_top)
            .color(R.color.common_bar_pressed_black5)
            .show()
        mBottomRVSkeleton = Skeleton.bind(mineBottomMenuList)
            .adapter(mMineBottomMenuAdapter)
            .count(10)
            .load(R.layout.item_skeleton_mine_bottom)
            .color(R.color.common_bar_pressed_black5)
            .show()
        mBannerSkeleton = Skeleton.bind(mineBanner)
            .load(R.layout.item_skeleton_mine_banner)
            .color(R.color.common_bar_pressed_black5)
            .show()
    }

    /**
     * Pull-to-refresh reloads everything through the same presenter call as the first load, but
     * here getPresenter() is called without a null check.
     */
    private var mOnRefreshListener = object : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            getPresenter().getMineData()
        }
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun singleClick(view: View?) {
        when (view?.id) {
            R.id.tvCharge -> {
                //跳转到充值页面
                WebViewActivity.toWebViewPage(Constant.ChargeUrl, "充值")
            }

            R.id.chargeGiftLayout -> {
                WebViewActivity.toWebViewPage(Constant.ChargeGiftUrl, "充值礼物")
            }

            // Before loadBannerSuccess has run, or when the banner has no route, the tap is
            // ignored.
            R.id.mineBanner -> {
                //banner点击跳转
                mBanner?.route?.let { RouteUtils.parseStr(it) }
            }

            R.id.mineFollowLayout -> {
                FollowActivity.toFollowPage()
            }

            R.id.mineFansLayout -> {
                FansActivity.toFansPage()
            }

            R.id.mineDynamicLayout -> {
                MineDynamicActivity.toMineDynamicPage()
            }

            R.id.mineShortVideoLayout -> {
                //跳转到我的视频页面
                MineShortVideoActivity.toMineShortVideoPage()
            }

            // The arrow and the avatar both open the profile editor.
            R.id.ivToUserDetailPage, R.id.ivMineAvatar -> {
                //跳转到更新资料页面
                AppManger.getAppManger().startActivity(ModifyUserInfoActivity::class.java)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null item or a null route is skipped, so a menu entry without a route does nothing on
        // tap.
        when (adapter) {
            is MineBottomMenuAdapter -> {
                val item = adapter.getItem(position)
                item?.route?.let { RouteUtils.parseStr(it) }
            }

            is MineFirstMenuAdapter -> {
                //顶部按钮跳转
                val item = adapter.getItem(position)
                item?.route?.let { RouteUtils.parseStr(it) }
            }
        }
    }

    override fun loadUserInfoSuccess(userInfo: UserInfo) {
        // This ends the pull-to-refresh animation after a 1000 ms delay, and it runs on every
        // user-info load, including the first one when no refresh is in progress.
        mineRefresh.finishRefresh(1000)
        // The same face URL feeds both the blurred header background and the avatar.
        userInfo.face?.let {
            ImageLoaderUtils.getInstance().loadBlurImage(_mActivity, ivBgBlurView, it, 40, 40)
            ImageLoaderUtils.getInstance().loadImage(_mActivity, ivMineAvatar, it)
        }
        userInfo.nickname?.let { tvMineNickName.text = it }
        userInfo.grade?.let {
            ivGrade.setImageResource(GradeUtil.getGradeRes(it.toString()))
        }
        userInfo.newnoble?.let {
            ivNoble.setImageResource(GradeUtil.getNobleGradeRes(it.toString()))
        }
        // The grade row is hidden only when both grade and newnoble are null; if just one is
        // present, the other's image keeps whatever it showed before.
        gradeLayout.visibility = if (userInfo.newnoble == null && userInfo.grade == null) View.GONE else View.VISIBLE
        userInfo.uid?.let {
            tvID.text = ResUtils.getString(R.string.mine_id, it)
        }
        // Only one ID label is shown: a goodid that is null, empty or "0" shows the plain uid
        // label, while a goodid such as "123" shows the special ID and hides tvID.
        tvGoodID.visibility = if (userInfo.goodid.isNullOrEmpty() || userInfo.goodid == "0") {
            tvID.visibility = View.VISIBLE
            View.GONE
        } else {
            tvGoodID.text = ResUtils.getString(R.string.mine_gooid, userInfo.goodid)
            tvID.visibility = View.GONE
            View.VISIBLE
        }
        // A null count leaves the previous text in place instead of clearing it.
        userInfo.atten_total?.let { tvFollowTotalCount.text = it.toString() }
        userInfo.fans_total?.let { tvFansTotalCount.text = it.toString() }
        userInfo.dynamic_total?.let { tvDynamicTotalCount.text = it.toString() }
        userInfo.shortvideo_total?.let { tvShortVideoTotalCount.text = it.toString() }
        // A null or whitespace-only tag hides the certification label.
        if (!userInfo.tag.isNullOrBlank()) {
            tvCertificationTag.visibility = View.VISIBLE
            tvCertificationTag.text = ResUtils.getString(R.string.certification_tag, userInfo.tag)
        } else {
            tvCertificationTag.visibility = View.GONE
        }
        // Unlike the other fields, the balance has no null branch and is always written.
        tvAccountBalance.text = userInfo.diamond.toString()
    }

    override fun loadTopMenuSuccess(menuItem: MutableList<MineIcon>) {
        // The skeleton is hidden first so that the real adapter is back on the list before it
        // receives the new data.
        mTopRVSkeleton?.hide()
        mMineFirstMenuAdapter.setNewData(menuItem)
    }

    override fun loadBannerSuccess(banner: MineBanner) {
        // The banner is kept so that a later banner tap can read its route.
        this.mBanner = banner
        mBannerSkeleton?.hide()
        banner.pic?.let {
            ImageLoaderUtils.getInstance().loadImage(_mActivity, mineBanner, it)
        }
    }

    override fun loadBottomMenuSuccess(bottomMenu: MutableList<MineMenuItem>) {
        mBottomRVSkeleton?.hide()
        mMineBottomMenuAdapter.setNewData(bottomMenu)
    }

    /**
     * Stays null until the first banner load, so banner taps before then are ignored.
     */
    private var mBanner: MineBanner? = null

    override fun stopRefresh() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }
}
