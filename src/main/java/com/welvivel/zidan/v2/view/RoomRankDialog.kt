/*
 * A bottom popup that shows a room's rankings in four ViewPager tabs: day, week, total and online.
 * Each tab is a RoomRankingFragment built for the same broadcaster and viewed user. The dialog
 * joins the event bus in onCreate and leaves it in dismiss. A "LOAD_ROOM_RANKING_DATA_SUCCESS"
 * event that carries a TopRankListEntity fills the bottom bar with the viewer's own rank,
 * contribution, avatar, nickname and grade, and "DismissRoomRankDialog" closes the dialog. The
 * bottom bar is hidden for broadcasters and, for viewers, on the online tab. Its send-gift button
 * dismisses the dialog and then calls onUpRankingEvent.
 */
package com.welvivel.zidan.v2.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.viewpager.widget.ViewPager
import com.android.baselib.imageloader.ImageLoaderUtils
import com.android.baselib.util.event.Event
import com.android.baselib.util.event.EventBusUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.TranslateAnimator
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankListEntity
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.adapter.RoomRankingPagerAdapter
import com.welvivel.zidan.v2.rank.room.RoomRankingFragment
import com.welvivel.zidan.v2.utils.GradeUtil
import com.welvivel.zidan.v2.utils.ext.dp
import com.welvivel.zidan.v2.utils.ext.margin
import com.welvivel.zidan.v2.view.tablayout.SlidingTabLayout
import com.welvivel.zidan.views.RImageView
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomRankDialog(
    val activity: SupportActivity,
    val currentBroadcasterUid: String,
    val currentViewRankingUser: String,
    val onUpRankingEvent: () -> Unit,
    val isBroadcaster: Boolean
) : BottomPopupView(activity), View.OnClickListener {

    private val TAG = "RoomRankDialog"

    /**
     * Titles share their indexes with mRankingFragments, because SlidingTabLayout pairs titles
     * with pages by position.
     */
    private val mRankingTitles = arrayOf("日榜", "周榜", "总榜", "在线用户")
    private val mRankingFragments = arrayOfNulls<SupportFragment>(4)

    /**
     * Page indexes used to fill the fragment array; onPageSelected compares the selected page
     * against ONLINE_RANKING.
     */
    private var DAY_RANKING = 0
    private val WEEK_RANKING = 1
    private val TOTAL_RANKING = 2
    private val ONLINE_RANKING = 3

    override fun onCreate() {
        super.onCreate()
        // This registration is paired with the unregister in dismiss.
        EventBusUtil.register(this)
        // Broadcasters never see the bottom bar, since onPageSelected only toggles it for viewers.
        if (isBroadcaster) {
            findViewById<Group>(R.id.groupHelper).apply {
                visibility = android.view.View.GONE
            }
        }
        mRankingFragments[DAY_RANKING] =
            RoomRankingFragment.newInstance(
                currentBroadcasterUid,
                currentViewRankingUser,
                RoomRankingFragment.RoomRankingType.DAY
            )
        mRankingFragments[WEEK_RANKING] =
            RoomRankingFragment.newInstance(
                currentBroadcasterUid,
                currentViewRankingUser,
                RoomRankingFragment.RoomRankingType.WEEK
            )
        mRankingFragments[TOTAL_RANKING] =
            RoomRankingFragment.newInstance(
                currentBroadcasterUid,
                currentViewRankingUser,
                RoomRankingFragment.RoomRankingType.TOTAL
            )
        mRankingFragments[ONLINE_RANKING] =
            RoomRankingFragment.newInstance(
                currentBroadcasterUid,
                currentViewRankingUser,
                RoomRankingFragment.RoomRankingType.ONLINE
            )
        // The page fragments are held by the activity's supportFragmentManager, not by a child
        // manager of this popup.
        findViewById<ViewPager>(R.id.roomRankViewPager)
            .adapter =
            RoomRankingPagerAdapter(
                mRankingFragments,
                activity.supportFragmentManager
            )
        findViewById<TextView>(R.id.tvMineGoToSendGift).setOnClickListener(this)
        findViewById<SlidingTabLayout>(R.id.tabLayoutHomeTop).setViewPager(
            findViewById(R.id.roomRankViewPager), mRankingTitles
        )
        // With four pages, a limit of 3 keeps every page within range of any selected one, so
        // switching tabs does not recreate a page once it exists.
        findViewById<ViewPager>(R.id.roomRankViewPager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.roomRankViewPager).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            // For a viewer, the online tab hides the bar and drops the pager's 60dp bottom margin
            // to 0, and the other tabs restore both. Broadcasters keep a hidden bar and an
            // unchanged margin.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (!isBroadcaster) {
                    if (position == ONLINE_RANKING) {
                        findViewById<Group>(R.id.groupHelper).apply {
                            visibility = android.view.View.GONE
                        }
                        findViewById<ViewPager>(R.id.roomRankViewPager).margin(bottom = dp(0f))
                    } else {
                        findViewById<Group>(R.id.groupHelper).apply {
                            visibility = android.view.View.VISIBLE
                        }
                        findViewById<ViewPager>(R.id.roomRankViewPager).margin(bottom = dp(60f))
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvMineGoToSendGift -> toGiftPage()
        }
    }

    private fun toGiftPage() {
        dismiss()
        onUpRankingEvent()
    }

    /**
     * Returns the RoomRankingFragment simple name once for each of the four pages.
     */
    override fun getInternalFragmentNames(): MutableList<String> {
        return mutableListOf(
            RoomRankingFragment::class.java.simpleName,
            RoomRankingFragment::class.java.simpleName,
            RoomRankingFragment::class.java.simpleName,
            RoomRankingFragment::class.java.simpleName
        )
    }

    /**
     * No shadow and no dragging; the content slides up from the bottom over 300 ms, and the popup
     * is destroyed on dismiss.
     */
    fun showSelf() {
        XPopup.Builder(activity)
            .hasShadowBg(false)
            .isViewMode(true)
            .enableDrag(false)
            .isDestroyOnDismiss(true)
            .customAnimator(
                TranslateAnimator(
                    popupContentView,
                    300,
                    PopupAnimation.TranslateFromBottom
                )
            )
            .asCustom(this)
            .show()
    }

    /**
     * Runs on the main thread because it updates views. Payloads that are not a TopRankListEntity
     * are ignored, and exceptions thrown while filling the bar are caught and printed rather than
     * passed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusCome(event: Event<Any?>?) {
        when (event?.eventCode) {
            "LOAD_ROOM_RANKING_DATA_SUCCESS" -> {
                val evenData = event.data
                if (evenData is TopRankListEntity) {
                    try {
                        loadBottonData(evenData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            "DismissRoomRankDialog" -> {
                dismiss()
            }
        }
    }

    private fun loadBottonData(topRankListEntity: TopRankListEntity) {
        val mine = topRankListEntity.mine
        val order = topRankListEntity.mine.order
        // An order of 0 shows "未上榜" and hides the grade icon. Any other order is shown as its
        // number, e.g. 5 shows "5".
        if (order == 0) {
            findViewById<TextView>(R.id.tvMineRankPos).apply {
                text = "未上榜"
            }
            findViewById<ImageView>(R.id.ivMineGrade).apply {
                visibility = android.view.View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tvMineRankPos).apply {
                text = order.toString()
            }
            findViewById<ImageView>(R.id.ivMineGrade).apply {
                visibility = android.view.View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.tvMineContribution).apply {
            text = ResUtils.getString(R.string.room_rank_bottom_contribution, mine.total)
        }
        // The avatar is loaded only when face is non-null; otherwise whatever image the view
        // already holds stays.
        mine.face?.let {
            ImageLoaderUtils.getInstance().loadImage(
                activity,
                findViewById<RImageView>(R.id.ivMineAvatar),
                it
            )
        }
        findViewById<TextView>(R.id.tvMineNickName).apply {
            text = mine.nickname
        }
        val roomRankingUserGradeRes =
            GradeUtil.getGradeRes(mine.grade.toString())
        // A resource id of 0 from GradeUtil means there is no grade icon, so the view is hidden
        // rather than given an empty resource.
        if (roomRankingUserGradeRes == 0) {
            findViewById<ImageView>(R.id.ivMineNickNameNearbyGrade).apply {
                visibility = android.view.View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.ivMineNickNameNearbyGrade).apply {
                visibility = android.view.View.VISIBLE
                setImageResource(roomRankingUserGradeRes)
            }
        }
    }

    /**
     * Unregisters before super.dismiss, so no more bus events reach the dialog once it closes. The
     * "DismissRoomRankDialog" event also ends up here.
     */
    override fun dismiss() {
        EventBusUtil.unregister(this);
        super.dismiss()
    }

    /**
     * This layout must hold every view id that onCreate and loadBottonData look up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_room_rank
    }
}
