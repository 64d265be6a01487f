/*
 * A bottom popup card that shows another user's profile inside a live room and offers actions on
 * that user. showSelf opens the card; onCreate then requests the profile from the server, binds
 * the click handlers and decides whether the management button appears. A successful response is
 * stored in mUserinfo and drawn by loadDataSuccess. onClick sends each button to its action: a
 * management menu built by getMangerOptionsList, follow toggling, ranking, private chat, an @
 * reply, the home page, or a mic-connect event. Room roles and mute state are read from and
 * written to the shared RoomManger singleton.
 */
package com.welvivel.zidan.v2.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.android.baselib.AppManger
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.imageloader.ImageLoaderUtils
import com.android.baselib.util.event.EventBusUtil
import com.android.baselib.util.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.TranslateAnimator
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.custommsg.MikeClickEvent
import com.welvivel.zidan.avsdk.activity.live.AvActivity
import com.welvivel.zidan.avsdk.activity.live.RoomManger
import com.welvivel.zidan.entity.LoginUserEntity
import com.welvivel.zidan.entity.UserInfo
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.account.AccountManger
import com.welvivel.zidan.v2.chat.PrivateChatActivityV2
import com.welvivel.zidan.v2.rank.FansContributionRankActivity
import com.welvivel.zidan.v2.userhome.UserHomeActivity
import com.welvivel.zidan.v2.utils.GradeUtil
import com.welvivel.zidan.v2.utils.ext.formatMoney
import kotlinx.android.synthetic.main.dialog_user_info.view.*

class UserInfoDialog (val mContext: Context, val viewUserUid: String, val isBroadcaster: Boolean)
    : BottomPopupView(mContext), View.OnClickListener {
    // 管理选项下标：0禁言 1踢出房间 2设为管理
    private val KickOutRoom = 1
    // The menu's click position is compared with these indexes, so the arrays built in
    // getMangerOptionsList must keep mute first, kick second and manager third.
    private val setManger = 2
    // Position 0 is always the mute or unmute entry, whichever role built the menu.
    private var ProhibitSpeak = 0
    // Returns the menu entries for the current viewer's role, or null when the account is missing
    // or a broadcaster is viewing themselves. A broadcaster gets all three entries. For other
    // viewers the noble grade decides first: grade 11 gives only the mute entry, grade 12 or
    // higher adds kick, and grade 9 falls through to the room-manager check. That check also
    // yields only the mute entry.
    private fun getMangerOptionsList(): Array<String>? {
        if (isBroadcaster) {
            val myData = AccountManger.getAccountInfo() ?: return null
            if (viewUserUid == myData.uid) {
                return null
            }
            return arrayOf(if (!RoomManger.getManger().isProhibitSpeak(viewUserUid)) "禁言" else "解除禁言",
                    "踢出房间",
                    if (RoomManger.getManger().isManger(viewUserUid)) "移除管理员" else "设为管理")
        } else {
//            用户：贵族等级10及以上可禁言，12及以上还可踢出房间
            val myData = AccountManger.getAccountInfo() ?: return null
            val nobelGrade = myData.newnoble

            if (nobelGrade != null && nobelGrade >= 10 && nobelGrade < 12) {
                // 高级贵族
                return arrayOf(if (!RoomManger.getManger().isProhibitSpeak(viewUserUid)) "禁言" else "解除禁言")

            } else if (nobelGrade != null && nobelGrade >= 12) {
                return arrayOf(if (!RoomManger.getManger().isProhibitSpeak(viewUserUid)) "禁言" else "解除禁言",
                        "踢出房间")
            }

//            房管
            if ( myData.uid != null && RoomManger.getManger().isManger(myData.uid)) {
                return arrayOf(if (!RoomManger.getManger().isProhibitSpeak(viewUserUid)) "禁言" else "解除禁言")
            }
        }
        return null
    }

    // The layout inflated as the popup's content.
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_user_info
    }

    fun showSelf() {
        // The empty check runs first so that toInt is never called on an empty string. A uid of
        // "0" also stops the popup from opening.
        if(viewUserUid.isEmpty() || viewUserUid.toInt()==0){
            return
        }
        // No shadow and no drag, with a 300 ms slide-in from the bottom played on this popup's own
        // content view.
        XPopup.Builder(mContext)
                .hasShadowBg(false)
                .enableDrag(false)
                .customAnimator(TranslateAnimator(popupContentView, 300, PopupAnimation.TranslateFromBottom))
                .asCustom(this)
                .show()

    }

    // The network request starts before the clicks are bound. Until it succeeds, mUserinfo stays
    // null and the handlers that need it return without acting.
    override fun onCreate() {
        super.onCreate()
        getUserInfo(viewUserUid)
        bindEvent()

        // A broadcaster sees the management button for everyone except themselves.
        if (isBroadcaster) {
            val mUid = AccountManger.getAccountInfo()?.uid
            if(viewUserUid == mUid){
                tvManger.visibility = View.GONE
            }else{
                tvManger.visibility = View.VISIBLE
            }
        } else {
            // For other viewers the button is hidden by default and shown only if a condition
            // below is met.
            tvManger.visibility = View.GONE
            val myData = AccountManger.getAccountInfo()
            if (myData != null) {
                // Noble grade 10 or higher matches the lowest grade that getMangerOptionsList
                // gives a menu to.
                if (myData?.newnoble != null && myData.newnoble!!>= 10) {
                    tvManger.visibility = View.VISIBLE
                }
                // When the room screen on top says this viewer is a manager, their own uid is
                // added to RoomManger's shared manager list and the button is shown.
                if (AppManger.getAppManger().topActivity is AvActivity) {
                    if ((AppManger.getAppManger().topActivity as AvActivity).is_manager) {
                        AccountManger.getAccountInfo()?.uid?.let {
                            RoomManger.getManger().mangerList.add(it)
                        }
                        tvManger.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun bindEvent() {
        tvManger.setOnClickListener(this)
        contributionRank.setOnClickListener(this)
        tvFollow.setOnClickListener(this)
        privateChat.setOnClickListener(this)
        tvAt.setOnClickListener(this)
        tvToUserHomePage.setOnClickListener(this)
        tvConnectMike.setOnClickListener(this)
    }

    // Holds the last successfully loaded profile. The manage menu and the @ reply read it, and
    // both stop when it is null.
    private var mUserinfo: LoginUserEntity? = null
    private fun getUserInfo(uid: String) {
        val map = HashMap<String, String>()
        map["u"] = uid
        ApiHelper.serverApi().getUserInfo(map).compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<UserInfo>() {
                    override fun onSuccess(t: UserInfo?) {
                        // A missing body or missing userinfo is ignored silently. A status other
                        // than 200 shows the server message instead of drawing the card.
                        if (t == null || t.userinfo == null) return
                        if (t.stat != 200) {
                            ToastUtils.show(t.msg)
                            return
                        }
                        mUserinfo = t.userinfo
                        loadDataSuccess(t.userinfo ?: return)
                    }

                    // Network or parse failures only show a toast, so the card stays with its
                    // layout defaults.
                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                    }
                })
    }

    // Fills every view from the profile. Optional fields (tag, city, signature, tops, nickname)
    // leave the layout's existing content when absent.
    private fun loadDataSuccess(userinfo: LoginUserEntity) {
        //    加载头像
        ImageLoaderUtils.getInstance().loadImage(context, ivAvatar, userinfo.face)
//        加载认证标记
        if (userinfo.tag.isNullOrEmpty()) {
            tvCertificationTag.visibility = View.GONE
        } else {
            tvCertificationTag.text = ResUtils.getString(R.string.certification_tag, userinfo.tag)
            tvCertificationTag.visibility = View.VISIBLE
        }
//        加载连麦按钮
        tvConnectMike.visibility = if (isBroadcaster && viewUserUid != AULiveApplication.getMyselfUserInfo().userPhone) View.VISIBLE else View.GONE
//        加载昵称
       userinfo.nickname?.let{
            tvNickName.text = it
        }
//        加载贵族等级
        val noble = GradeUtil.getNobleGradeRes(userinfo.newnoble.toString())
        // A resource id of 0 from GradeUtil means there is no badge, so the image view is hidden.
        if (noble != 0) {
            ivNoble.visibility = View.VISIBLE
            ivNoble.setImageResource(noble)
        } else {
            ivNoble.visibility = View.GONE
        }
//        加载等级
        val grade = userinfo.grade
        val res = GradeUtil.getGradeRes(grade)
        if (res != 0) {
            ivGrade.visibility = View.VISIBLE
            ivGrade.setImageResource(res)
        } else {
            ivGrade.visibility = View.GONE
        }
//        加载ID
        if (userinfo.goodid.isNullOrBlank() || userinfo.goodid == "0") {
            tvID.setTextColor(ResUtils.getColor(R.color.userinfo_card_id))
            tvID.background = ResUtils.getDrawable(R.drawable.shape_round_3dp_f8)
            if (!userinfo.uid.isNullOrBlank()) {
                tvID.text = ResUtils.getString(R.string.mine_id, userinfo.uid)
            }
        } else {
            tvID.text = ResUtils.getString(R.string.mine_gooid, userinfo.goodid)
            tvID.setTextColor(ResUtils.getColor(R.color.white))
            tvID.background = ResUtils.getDrawable(R.drawable.shape_round_3dp_red)
        }
//        加载所在城市
        if (!userinfo.city.isNullOrBlank()) {
            tvCity.text = userinfo.city
        }
//        加载签名
        if (!userinfo.signature.isNullOrBlank()) {
            tvSignature.text = userinfo.signature
        }
//      加载粉丝贡献榜顶部数据
        userinfo.tops?.let{
            fansContributionRankView.addDatas(it)
        }
//        加载底部关注等数据

        val followTv = findViewById<TextView>(R.id.tvFollow)
        // The follow state comes from FollowUtil rather than the profile. isSelected switches the
        // button's look between followed and not followed.
        val followText =  if (FollowUtil.isFollow(viewUserUid)) {
            followTv.isSelected = true
            ResUtils.getString(R.string.followed)
        } else {
            followTv.isSelected = false
            ResUtils.getString(R.string.follow)
        }
        followTv.text = followText

        // The two counts are written with toString, while the diamond totals below go through
        // formatMoney.
        tvFollowTotalCount.text = userinfo.atten_total.toString()
        tvFansTotalCount.text = userinfo.fans_total.toString()
        //        送出值
        tvSendTotalCount.text = userinfo.send_diamond.toFloat().formatMoney()

//        魅力值
        tvCharmValueTotalCount.text = userinfo.recv_diamond.toFloat().formatMoney()
    }

    // Each action except follow and manage closes the card before leaving it.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvManger -> {
                // Clicks before the profile has loaded are ignored, because the menu actions need
                // the nickname and uid.
                val userinfo = mUserinfo ?: return
                XPopup.Builder(mContext)
                        .asCenterList(null, getMangerOptionsList()) { position: Int, text: String ->
                            // 禁言
                            if (position == ProhibitSpeak) {
                                val accountInfo = AccountManger.getAccountInfo()
                                // Muting yourself is refused with a toast. Otherwise
                                // prohibitSpeakOrDismiss toggles the state and its callback text
                                // is shown as a toast.
                                if (accountInfo?.uid != null && accountInfo.uid!! == viewUserUid) {
                                    ToastUtils.show("不能禁言自己哦~")
                                }else{
//                                    禁言或取消禁言
                                    RoomManger.getManger().prohibitSpeakOrDismiss(viewUserUid, userinfo.nickname, { text ->
                                        ToastUtils.show(text)
                                    })
                                }


                                //剔除房间
                            } else if (position == KickOutRoom) {
                                // The success toast is shown from inside RoomManger's callback.
                                RoomManger.getManger().kickOutRoom(viewUserUid, userinfo.nickname, {
                                    ToastUtils.show("已踢出房间")
                                })

                                //设为管理員或取消管理員
                            } else if (position == setManger) {
                                // 移除该管理
                                if (RoomManger.getManger().mangerList.contains(userinfo.uid)){
                                    // Whether the viewed user is already in the shared manager
                                    // list decides between removing and granting manager status.
                                    RoomManger.getManger().removeManger(userinfo)
                                }else{
//                                    设为管理
                                    RoomManger.getManger().setManger(userinfo)
                                }
                            }
                        }.show()
            }
            R.id.tvFollow -> {
                // The button is updated only inside the callback passed to FollowUtil, not right
                // away.
                if (FollowUtil.isFollow(viewUserUid)) {
                    FollowUtil.unFollow(viewUserUid, {
                        findViewById<TextView>(R.id.tvFollow).isSelected = false
                        findViewById<TextView>(R.id.tvFollow).text = ResUtils.getString(R.string.follow)
                    })
                } else {
                    FollowUtil.follow(viewUserUid, {
                        findViewById<TextView>(R.id.tvFollow).isSelected = true
                        findViewById<TextView>(R.id.tvFollow).text = ResUtils.getString(R.string.followed)
                    })
                }
            }
            // Opens the fan contribution ranking for the viewed user.
            R.id.contributionRank -> {
                dismiss()
                FansContributionRankActivity.toFansContributionRankPage(viewUserUid)
            }
            R.id.privateChat -> {
                dismiss()
//                跳转到私聊界面
                PrivateChatActivityV2.toPrivateChatV2(viewUserUid)
            }
            R.id.tvAt -> {
                dismiss()
                (AppManger.getAppManger().topActivity as? AvActivity)?.let {
                    // The @ reply works only when the room screen is on top. A nickname that has
                    // not loaded makes onClick return.
                    it.replyTo(this.mUserinfo?.nickname?:return)
                }
            }
            R.id.tvToUserHomePage -> {
                dismiss()
//                跳转到用户主页界面
                UserHomeActivity.toUserHomePage(context,viewUserUid)

            }
            R.id.tvConnectMike -> {
                dismiss()
                // The uid is sent as an Int, because MikeClickEvent is built from
                // viewUserUid.toInt().
                EventBusUtil.sendEvent(MikeClickEvent(viewUserUid.toInt()))
            }
        }
    }
}
