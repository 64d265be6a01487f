/*
 * Shows another user's home page for the uid passed in the start intent. initView asks the
 * presenter to load the profile, builds three tabbed pages (profile, dynamics, short videos) in a
 * pager, and sets the follow icon. When the presenter calls loadUerInfoSuccess, the header views
 * are filled and the profile page receives the same entity. Clicks arrive through singleClick,
 * which handles back, chat, follow toggling, entering the user's live room, the contribution rank
 * and a report menu. The loaded entity is kept so that the live-room click can build its intent.
 */
package com.welvivel.zidan.v2.userhome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.imageloader.ImageLoaderUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.ReportUtil
import com.welvivel.zidan.avsdk.activity.live.AvActivity
import com.welvivel.zidan.entity.LoginUserEntity
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.adapter.HomePagerAdapter
import com.welvivel.zidan.v2.chat.PrivateChatActivityV2
import com.welvivel.zidan.v2.home.tab_find.dynamic.DynamicFragment
import com.welvivel.zidan.v2.home.tab_find.dynamic.DynamicFragment.ViewDynamicType
import com.welvivel.zidan.v2.home.tab_mine.shortvideo.fragment.MineShortVideoFragment
import com.welvivel.zidan.v2.rank.FansContributionRankActivity
import com.welvivel.zidan.v2.utils.GradeUtil
import com.welvivel.zidan.v2.view.IFansContributionRankViewData
import kotlinx.android.synthetic.main.activity_user_home.*

/**
 * @description : 他人主页
 */
class UserHomeActivity : BaseActivity<UserHomeActivity, UserHomeActivityPresenter>(), UserHomeActivityContract.View {
    // Set only in loadUerInfoSuccess; until then the live-room click does nothing.
    private var currentUserinfo: LoginUserEntity? = null
    // Tab titles (profile, dynamics, short videos); their count sizes the fragment array, and
    // their order matches the PAGE_ indexes.
    private val mUserHomeTitles = arrayOf("资料", "动态", "小视频")
    // Filled by initTabAndViewPager before the adapter is built; after a recreation, a slot stays
    // null if that fragment is not found.
    private val mUserHomeFragments = arrayOfNulls<Fragment>(mUserHomeTitles.size)

    companion object {
        private const val PAGE_USERINFO = 0
        private const val PAGE_DYNAMIC = 1
        private const val PAGE_SHORTVIDEO = 2
        private const val EXTRA_UID="EXTRA_UID"
        // Passes only the uid extra; a missing uid later reads as an empty string through getUid.
        @JvmStatic
        fun toUserHomePage(context:Context,uid:String){
            val intent=Intent(context,UserHomeActivity::class.java)
            intent.putExtra(EXTRA_UID,uid)
            AppManger.getAppManger().startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_home
    }


    override fun setImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The loaded profile reaches the profile page through mUserHomeFragments, which
        // initTabAndViewPager fills on the next line.
        presenter.loadUserInfo()
        initTabAndViewPager()
        // The icon's selected state is read from FollowUtil for this uid at start-up; follow
        // clicks change it afterwards.
        ivFollow.isSelected=FollowUtil.isFollow(getUid())
    }

    private fun initTabAndViewPager() {
        bindNoDoubleClickListener(ivContributionRankMore, ivBack, ivMore, ivFollow, ivChat, ivLiving)
        // After a recreation the fragment manager may still hold the old pages, so they are reused
        // instead of created again, keeping one instance per page.
        var fragment: Fragment? = findFragment(UserHomeInfoFragment::class.java)
        if (fragment == null) {
            mUserHomeFragments[PAGE_USERINFO] = UserHomeInfoFragment.newInstance()
            // Reads the same extra as getUid, so both fall back to an empty string when it is
            // missing.
            mUserHomeFragments[PAGE_DYNAMIC] = DynamicFragment.newInstance(ViewDynamicType.Other,intent.getStringExtra(EXTRA_UID)?:"")
            mUserHomeFragments[PAGE_SHORTVIDEO] = MineShortVideoFragment.newInstance(false,getUid())
        } else {
            mUserHomeFragments[PAGE_USERINFO] = fragment
            mUserHomeFragments[PAGE_DYNAMIC] = findFragment(DynamicFragment::class.java)
            mUserHomeFragments[PAGE_SHORTVIDEO] = findFragment(MineShortVideoFragment::class.java)
        }
        // A limit of 2 with three pages keeps every page alive while swiping.
        userHomeViewPager.offscreenPageLimit = 2
        userHomeViewPager.adapter = HomePagerAdapter(mUserHomeFragments, supportFragmentManager)
        tabLayoutUserHome.setViewPager(userHomeViewPager, mUserHomeTitles)
    }

    override fun getUid(): String {
        return intent.getStringExtra(EXTRA_UID)?:""
    }

    override fun loadUerInfoSuccess(userinfo: LoginUserEntity) {
        currentUserinfo = userinfo
        val avatar: String? = userinfo.face
        // The avatar URL also serves as the background image; with no avatar, both views keep
        // their layout defaults.
        if (avatar != null) {
            ImageLoaderUtils.getInstance().loadImage(this, ivAvatar, avatar)
            ImageLoaderUtils.getInstance().loadImage(this,ivBackground, avatar)
        }
        if (userinfo.nickname != null) {
            tvNickName.text = userinfo.nickname
        }
        ivLiving.visibility = if (userinfo.isLiving) View.VISIBLE else View.GONE

        //设置用户信息的等级
        val gradeRes: Int = GradeUtil.getGradeRes(userinfo.grade)
        // newnoble is converted to a string before the lookup; a resource id of 0 from either
        // lookup hides the matching badge.
        val nobleRes: Int = GradeUtil.getNobleGradeRes(userinfo.newnoble.toString())
        if (gradeRes == 0) {
            ivGrade.visibility = View.GONE
        } else {
            ivGrade.visibility = View.VISIBLE
            ivGrade.setImageResource(gradeRes)
        }
        if (nobleRes == 0) {
            ivNoble.visibility = View.GONE
        } else {
            ivNoble.visibility = View.VISIBLE
            ivNoble.setImageResource(nobleRes)
        }
        //靓号
        if (userinfo.goodid != null && userinfo.goodid.isNotEmpty() && userinfo.goodid != "0") {
            // Reached only when goodid is non-null, non-empty and not "0"; otherwise the plain uid
            // is shown on the yellow background, and a null uid leaves the ID view unchanged.
            userinfo.goodid?.let {
                tvID.background = ResUtils.getDrawable(R.drawable.shape_mine_goodid_bg)
                tvID.text = ResUtils.getString(R.string.mine_gooid, it)
            }

        }else{
            userinfo.uid?.let {
                tvID.background = ResUtils.getDrawable(R.drawable.shape_7dp_round_yellow_bg)
                tvID.text = ResUtils.getString(R.string.mine_id, it)
            }

        }
        //认证
        if (userinfo.tag == null || userinfo.tag.isEmpty()) {
            // INVISIBLE rather than GONE keeps the tag's space in the layout when there is no
            // certification tag.
            tvCertificationTag.visibility = View.INVISIBLE
        } else {
            userinfo.tag?.let {
                tvCertificationTag.text = ResUtils.getString(R.string.certification_tag, it)
            }

            tvCertificationTag.visibility = View.VISIBLE
        }
        tvFollowTotalCount.text = userinfo.atten_total.toString()
        tvFansTotalCount.text = userinfo.fans_total.toString()
        // The cast requires tops to be an ArrayList of rank items; a null value or another list
        // type throws here.
        fansContributionRankView.addDatas((userinfo.tops)
                as java.util.ArrayList<IFansContributionRankViewData>)

        // The profile page can be null after a recreation if it was not found; the type check
        // skips it then.
        val fragment = mUserHomeFragments[PAGE_USERINFO]
        if (fragment != null && fragment is UserHomeInfoFragment) {
            fragment.setData(userinfo)
        }
    }

    // Receives clicks only for the views bound in initTabAndViewPager through
    // bindNoDoubleClickListener.
    override fun singleClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivChat -> {
                PrivateChatActivityV2.toPrivateChatV2(getUid())
            }
            R.id.ivFollow->{
                // The icon is updated inside the callbacks passed to FollowUtil, not right away on
                // click.
                if (FollowUtil.isFollow(getUid())){
                    FollowUtil.unFollow(getUid(), {
                        ivFollow.isSelected=false
                    })
                }else{
                    FollowUtil.follow(getUid(), {
                        ivFollow.isSelected=true
                    })
                }
            }
            R.id.ivLiving -> {
                // Ignored until the profile has loaded; the intent opens the room as a viewer
                // (IS_CREATER_KEY false) with the user's uid, face, nickname, play url and grade.
                currentUserinfo?.let {
                    val activityIntent = Intent(this, AvActivity::class.java)
                    activityIntent.putExtra("IS_CREATER_KEY", false).putExtra("GET_UID_KEY", it.uid)
                            .putExtra("EXTRA_SELF_IDENTIFIER_FACE", it.face)
                            .putExtra("EXTRA_SELF_IDENTIFIER_NICKNAME", it.nickname)
                            .putExtra("EXTRA_play_url_KEY", it.url)
                            .putExtra("GET_GRADE_KEY", it.grade)

                    AppManger.getAppManger().startActivity(activityIntent)
                }

            }
            R.id.ivContributionRankMore->{
                FansContributionRankActivity.toFansContributionRankPage(getUid())
            }
            R.id.ivMore -> {
                // The chosen position is matched against Report and AddBlackList; the title array
                // holds only the report entry, at position 0.
                XPopup.Builder(this).dismissOnTouchOutside(false)
                        .asCenterList("", mMoreItemTitle) { position, text ->
                            when (position) {
                                Report -> {
                                    ReportUtil.report(getUid())
                                }
                                AddBlackList -> {

                                }
                            }
                        }.show()
            }
        }
    }

    // Menu positions in mMoreItemTitle that the ivMore popup compares against.
    private var Report = 0
    private val AddBlackList = 1
    private val mMoreItemTitle: Array<String> = arrayOf("举报")
}
