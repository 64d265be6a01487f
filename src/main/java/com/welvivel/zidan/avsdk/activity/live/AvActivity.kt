package com.welvivel.zidan.avsdk.activity.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.baselib.AppManger
import com.android.baselib.imageloader.ImageLoaderUtils
import com.android.baselib.init.LibInit
import com.android.baselib.mvp.BaseView
import com.android.baselib.util.GsonUtil
import com.android.baselib.util.event.Event
import com.android.baselib.util.event.EventBusUtil
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.ksyun.media.player.KSYTextureView
import com.lxj.xpopup.XPopup
import com.talvalia.utils.Utils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.MemberInfo
import com.welvivel.zidan.avsdk.RoomUserListAdapter
import com.welvivel.zidan.LiveRoomBottomGameDialog
import com.welvivel.zidan.PkBottomDialog
import com.welvivel.zidan.avsdk.activity.ActEntity
import com.welvivel.zidan.avsdk.activity.GuardHelper
import com.welvivel.zidan.avsdk.activity.RongReceiveEvent
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage
import com.welvivel.zidan.avsdk.activity.custommsg.GiftChatRoomMessage
import com.welvivel.zidan.avsdk.activity.custommsg.MikeApplyEventk
import com.welvivel.zidan.avsdk.activity.custommsg.MikeClickEvent
import com.welvivel.zidan.avsdk.activity.custommsg.MikeEndEvent
import com.welvivel.zidan.avsdk.activity.custommsg.MikeRejectEvent
import com.welvivel.zidan.avsdk.activity.custommsg.MikeStartEvent
import com.welvivel.zidan.avsdk.activity.custommsg.PkAcceptEvent
import com.welvivel.zidan.avsdk.activity.custommsg.PkApplyEventk
import com.welvivel.zidan.avsdk.activity.custommsg.PkEndEvent
import com.welvivel.zidan.avsdk.activity.custommsg.PkGiftEvent
import com.welvivel.zidan.avsdk.activity.custommsg.PkRejectEvent
import com.welvivel.zidan.avsdk.activity.custommsg.PkResultEvent
import com.welvivel.zidan.avsdk.activity.custommsg.PkStartEvent
import com.welvivel.zidan.avsdk.activity.custommsg.PublishStreamSuccessEvent
import com.welvivel.zidan.avsdk.activity.custommsg.RoomRank
import com.welvivel.zidan.avsdk.activity.custommsg.SystemChatRoomMessage
import com.welvivel.zidan.avsdk.activity.entity.MemberListEntity
import com.welvivel.zidan.avsdk.activity.entity.RoomNumEntity
import com.welvivel.zidan.avsdk.activity.msgentity.ChatMsgEntity
import com.welvivel.zidan.avsdk.chat.PrivateChatFilterHelper
import com.welvivel.zidan.avsdk.activity.msgentity.GagUserEntity
import com.welvivel.zidan.avsdk.activity.msgentity.LeaveEntity
import com.welvivel.zidan.avsdk.activity.msgentity.SendGiftEntity
import com.welvivel.zidan.avsdk.activity.msgentity.SystemMsgEntity
import com.welvivel.zidan.avsdk.activity.msgentity.UserBarrageEntity
import com.welvivel.zidan.avsdk.activity.live.bean.MikeStartBean
import com.welvivel.zidan.avsdk.activity.live.bean.PKBean
import com.welvivel.zidan.avsdk.activity.live.bean.PkResultItemBean
import com.welvivel.zidan.avsdk.activity.xiaolaba.BigLaBaHelper
import com.welvivel.zidan.avsdk.activity.xiaolaba.XiaoLaBaEntity
import com.welvivel.zidan.avsdk.activity.xiaolaba.XiaoLaBaHelper
import com.welvivel.zidan.avsdk.activity.zego.ZegoLiveActivity
import com.welvivel.zidan.avsdk.activity.zego.ZegoWrapper
import com.welvivel.zidan.avsdk.gift.GiftPagerUtil
import com.welvivel.zidan.avsdk.gift.entity.GiftEntity
import com.welvivel.zidan.avsdk.gift.luxurygift.LuxuryGiftUtil
import com.welvivel.zidan.avsdk.gift.luxurygift.SvgaPlayerAnimation
import com.welvivel.zidan.avsdk.home.EnterRoomEntity
import com.welvivel.zidan.avsdk.home.ObnoRiaListEntity
import com.welvivel.zidan.avsdk.roombanner.RoombannerHelper
import com.welvivel.zidan.config.Constant
import com.welvivel.zidan.entity.LoginUserEntity
import com.welvivel.zidan.entity.RoomGift
import com.welvivel.zidan.register.entity.UpLoadFaceEntity
import com.welvivel.zidan.tool.DateUtil
import com.welvivel.zidan.tool.IPKRankSort
import com.welvivel.zidan.v2.chat.PrivateChatActivityV2
import com.welvivel.zidan.v2.home.HomeActivity
import com.welvivel.zidan.v2.live.LiveFinishFragment
import com.welvivel.zidan.v2.live.LiveTimeStatistics
import com.welvivel.zidan.v2.utils.IRoomAudienceDataChangfeLIstener
import com.welvivel.zidan.v2.utils.RoomAudienceArrayList
import com.welvivel.zidan.v2.utils.ext.gone
import com.welvivel.zidan.v2.utils.ext.visible
import com.welvivel.zidan.v2.view.RoomMoreDialog
import com.welvivel.zidan.v2.view.RoomRankDialog
import com.welvivel.zidan.v2.view.UserInfoDialog
import com.welvivel.zidan.views.WebViewFragment
import io.rong.imkit.IMCenter
import io.rong.imlib.IRongCallback
import io.rong.imlib.MessageTag
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import obnoria.ObnoRiaHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The live room. Its anchor comes from LivePreActivity after live/begin and publishes the camera through
 * Zego; a viewer comes from enterRoom or the lists, calls live/enter and plays the anchor's stream. The room
 * is the anchor's uid everywhere: in the live/ and room/ calls, as the Zego room and stream, and as the IM
 * chat room, whose CustomizeChatRoomMessage types carry the chat, members coming and going, gifts,
 * management and the anchor's leave. A heartbeat (room/ping) keeps the member count and income. The anchor's close (live/close)
 * and, for viewers, the anchor's leave end in LiveFinishFragment; leaving otherwise calls live/quit.
 * PlayBackActivity and LittleVideoPlayer set is_play_back and only play the address they were given.
 */
open class AvActivity : ZegoLiveActivity<AvActivity, AvActivityPresenter>(), BaseView {

    companion object {
        private const val KEY_IS_CREATER = "IS_CREATER_KEY"
        private const val KEY_LIVE_UID = "GET_UID_KEY"
        private const val KEY_FACE = "EXTRA_SELF_IDENTIFIER_FACE"
        private const val KEY_NICKNAME = "EXTRA_SELF_IDENTIFIER_NICKNAME"
        private const val KEY_PLAY_URL = "EXTRA_play_url_KEY"
        private const val KEY_GRADE = "GET_GRADE_KEY"
        private const val KEY_SYS_MSG = "EXTRA_SYS_MSG"
        private const val KEY_TITLE = "EXTRA_RECORD_TITLE_KEY"
        private const val KEY_ACTS = "Acts_array_KEY"
        private const val KEY_ZEGO = "zego"
        private const val KEY_HOUR_RANK = "EXTRA_KEY_DAY_RANK"
        private const val KEY_WEEK_RANK = "WEEK_RANK_KEY"

        /** The room messages (CustomizeChatRoomMessage.type) this room sends and shows. */
        private const val MSG_CHAT = "chat"
        private const val MSG_ENTER = "enter"
        private const val MSG_QUIT = "quit"
        private const val MSG_GIFT = "gift"
        private const val MSG_LEAVE = "leave"
        private const val MSG_GAG = "gag"
        private const val MSG_REMOVE_GAG = "remove_gag"
        private const val MSG_KICKOUT = "kickout"
        private const val MSG_MANAGER = "manager"
        private const val MSG_REMOVE_MANAGER = "remove_manager"
        /** The big horn that live/noticeallroom sends to every live room. */
        private const val MSG_HORN = "dalaba"
        /** A chat line sent as a barrage (live/barrage), which the server sends to the room. */
        private const val MSG_BARRAGE = "barrage"

        private const val HEARTBEAT_MS = 30_000L
        private const val CHAT_ROOM_HISTORY = 50
        private const val MAX_CHAT_LINES = 200
        /** How long a PK or mic invitation waits for an answer; its end refuses. */
        private const val INVITE_SECONDS = 10

        /** What a loudspeaker message costs, as live/begin gave it. */
        @JvmField
        var dalabaDiamon = 0

        /** What a barrage message costs, as live/begin gave it. */
        @JvmField
        var barrageDiamond = 0

        /** The gift panel's chosen gift and count positions, which the gift adapters highlight. */
        @JvmField
        val selectItemGiftSet: MutableSet<Int> = HashSet()

        @JvmField
        val selectGiftCountSet: MutableSet<Int> = HashSet()

        /**
         * Opens the anchor's room as a viewer. Nothing happens for a blank uid or when that room is already
         * open; a room being watched is left first, while a room being broadcast stays and the request is
         * refused.
         */
        @JvmStatic
        fun enterRoom(uid: String?, face: String?, nickname: String?, url: String?, grade: String?) {
            if (uid.isNullOrBlank()) return
            val current = AppManger.getAppManger().findActivity(AvActivity::class.java) as? AvActivity
            if (current != null && !current.isFinishing) {
                if (current.mLiveUid == uid) return
                if (current.isBroadcaster()) {
                    ToastUtils.show("正在直播中，请先结束直播")
                    return
                }
                current.finish()
            }
            val intent = Intent(LibInit.getApplication(), AvActivity::class.java)
                .putExtra(KEY_IS_CREATER, false)
                .putExtra(KEY_LIVE_UID, uid)
                .putExtra(KEY_FACE, face)
                .putExtra(KEY_NICKNAME, nickname)
                .putExtra(KEY_PLAY_URL, url)
                .putExtra(KEY_GRADE, grade)
            AppManger.getAppManger().startActivity(intent)
        }
    }

    /** True when the room was opened by its anchor (live/begin). */
    @JvmField
    var is_creater = false

    /** True while the user manages this room (live/enter, or a manager message about the user). */
    @JvmField
    var is_manager = false

    /** Set by the playback screens before onCreate: the room only plays its address. */
    @JvmField
    var is_play_back = false

    /** Playback fits the whole picture in the view instead of filling the view. */
    @JvmField
    var SCALE_TO_FIT = false

    /** The chat list. */
    @JvmField
    var mListViewMsgItems: RecyclerView? = null

    /** The activity page opened from the room's banner. */
    @JvmField
    var webviewFragment: WebViewFragment? = null

    /**
     * Given to IMCenter while the user is in a room and by private chat: a chat room message of a room other
     * than the current one (AULiveApplication.currLiveUid) is stopped, so a room that was left sends nothing to
     * the screens. A private message is not sent while the server's chat check (isCanPrivateChat) says no, and
     * each one sent by a user below the server's imtokengrade is charged (msg/consume).
     */
    val mMessageInterceptor = object : IMCenter.MessageInterceptor {
        override fun interceptReceivedMessage(message: Message?, left: Int, hasPackage: Boolean,
                                              offline: Boolean): Boolean {
            return message?.conversationType == Conversation.ConversationType.CHATROOM &&
                    message.targetId != AULiveApplication.currLiveUid
        }

        override fun interceptOnSendMessage(message: Message): Boolean {
            val refused = message.conversationType == Conversation.ConversationType.PRIVATE &&
                    !AULiveApplication.isCanPrivateChat
            if (refused) {
                Utils.showMessage("暂时无法给对方发私信")
            }
            return refused
        }

        override fun interceptOnSentMessage(message: Message): Boolean {
            if (message.conversationType == Conversation.ConversationType.PRIVATE &&
                PrivateChatFilterHelper.getInstance().is_showWarning()) {
                val tag = message.content?.javaClass?.getAnnotation(MessageTag::class.java)
                PrivateChatFilterHelper.getInstance().doDiamonConsume(tag?.value ?: "",
                    message.targetId, (message.content as? TextMessage)?.content ?: "")
            }
            return false
        }
    }

    /** The anchor's uid, the room's id. */
    var mLiveUid: String = ""
        private set
    private var mAnchorFace: String? = null
    private var mAnchorNickname: String? = null
    private var mPlayUrl: String? = null
    private var mRoomTitle: String = ""

    private var mAudienceCount = 0
    private var mRoomIncome = 0L

    /** Everyone who watched during this live, for the anchor's summary. */
    private val mViewerUids = HashSet<String>()
    private val mMembers = RoomAudienceArrayList<MemberInfo>()
    private val mMemberAdapter by lazy { RoomUserListAdapter(mMembers) }
    private val mChatAdapter by lazy { RoomChatAdapter() }
    private var mGiftPagerUtil: GiftPagerUtil? = null
    private var mRoombannerHelper: RoombannerHelper? = null
    private val mGuardHelper = GuardHelper()
    private val mXiaoLaBaHelper by lazy { XiaoLaBaHelper(findViewById(R.id.llChatInput), this) }
    private val mBigLaBaHelper by lazy { BigLaBaHelper(findViewById(R.id.biglaba_root), this) }
    /** The room's activities and games (live/begin, live/enter, live/acts), for the banner and the games sheet. */
    private var mActs: ArrayList<ActEntity>? = null
    private val mLiveTimeStatistics = LiveTimeStatistics()

    private var isEventBusRegistered = false
    private var isRoomEntered = false
    private var isChatRoomJoined = false
    private var isGagged = false
    private var isLiveClosed = false
    private var isFinishShown = false
    private var isRoomLeft = false

    /** The viewer on the mic with this room's anchor (zego_mike_start), or null. */
    private var mMikeUid: String? = null

    /** The other anchor of the room's running PK (zego_pk_start, live/enter's pk), or null. */
    private var mPkUid: String? = null

    /** The room's barrage words (live/begin's): a chat line equal to one rains its pictures. */
    private var mObnoRiaHelper: ObnoRiaHelper? = null

    private val mHandler = Handler(Looper.getMainLooper())

    /** At the PK's end the room asks its result (room/pkresult), shows it and ends the PK. */
    private val mPkTimeUp = Runnable {
        mPkUid?.let { other -> presenter?.getPkResult(mLiveUid, other) { showPkResult(it.result); stopPK() } }
    }

    private val mHeartbeat = object : Runnable {
        override fun run() {
            presenter?.livePing(mLiveUid)
            mHandler.postDelayed(this, HEARTBEAT_MS)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_av
    }

    /** Made here: the playback subclasses don't name the presenter type that BaseActivity reads. */
    override fun createPresenter(): AvActivityPresenter {
        return AvActivityPresenter()
    }

    override fun isBroadcaster(): Boolean {
        return is_creater && !is_play_back
    }

    override fun getLiveTitle(): String {
        return mRoomTitle
    }

    override fun getPublishStreamPreView(): View? {
        return findViewById(R.id.mPublishStreamPreView)
    }

    override fun initView(savedInstanceState: Bundle?) {
        readIntent()
        lifecycle.addObserver(mLiveTimeStatistics)
        if (!is_play_back) {
            // The room's uid must be set before the Zego wrapper logs in, since the wrapper reads it then.
            AULiveApplication.currLiveUid = mLiveUid
            AULiveApplication.mAvActivity = this
            IMCenter.getInstance().messageInterceptor = mMessageInterceptor
            EventBusUtil.register(this)
            isEventBusRegistered = true
        }
        super.initView(savedInstanceState)
    }

    private fun readIntent() {
        is_creater = intent.getBooleanExtra(KEY_IS_CREATER, false)
        mLiveUid = intent.getStringExtra(KEY_LIVE_UID).orEmpty()
        mPlayUrl = intent.getStringExtra(KEY_PLAY_URL)
        mRoomTitle = intent.getStringExtra(KEY_TITLE).orEmpty()
        if (isBroadcaster()) {
            val me = AULiveApplication.getUserInfo()
            mAnchorFace = me?.face
            mAnchorNickname = me?.nickname
        } else {
            mAnchorFace = intent.getStringExtra(KEY_FACE)
            mAnchorNickname = intent.getStringExtra(KEY_NICKNAME)
        }
    }

    override fun initNext() {
        initRoomViews()
        when {
            is_play_back -> startPlayBack()
            isBroadcaster() -> startBroadcast()
            else -> {
                showLoading(true)
                presenter?.enterRoom(mLiveUid)
            }
        }
    }

    private fun initRoomViews() {
        mListViewMsgItems = findViewById<RecyclerView>(R.id.rvChatMsg).apply {
            layoutManager = LinearLayoutManager(this@AvActivity).apply { stackFromEnd = true }
            adapter = mChatAdapter
        }
        mChatAdapter.setOnItemClickListener { _, _, position ->
            mChatAdapter.getItem(position)?.uid?.let { showUserCard(it) }
        }
        findViewById<RecyclerView>(R.id.rvRoomUsers).apply {
            layoutManager = LinearLayoutManager(this@AvActivity, RecyclerView.HORIZONTAL, false)
            adapter = mMemberAdapter
        }
        mMemberAdapter.setOnItemClick()
        mMembers.setDataChangeListener(object : IRoomAudienceDataChangfeLIstener {
            override fun onChange() {
                mMemberAdapter.notifyDataSetChanged()
            }
        })
        bindNoDoubleClickListener(
            findViewById(R.id.tvRoomClose), findViewById(R.id.tvChatInput), findViewById(R.id.tvSendChat),
            findViewById(R.id.tvRoomGift), findViewById(R.id.tvRoomMore), findViewById(R.id.tvSwitchCamera),
            findViewById(R.id.tvRoomBeauty), findViewById(R.id.tvRoomIncome), findViewById(R.id.ivAnchorFace),
            findViewById(R.id.vGiftPanelMask), findViewById(R.id.tvRoomGame), findViewById(R.id.tvRoomPk),
            findViewById(R.id.mPublishStreamPreView), findViewById(R.id.mMikeBroadcasterPreView),
            findViewById(R.id.pk_progressView)
        )
        findViewById<ViewGroup>(R.id.guard_layout).let { it.addView(mGuardHelper.generateGuardHelper(this, it)) }
        if (isBroadcaster()) {
            findViewById<View>(R.id.mPlayView).gone()
            findViewById<View>(R.id.tvRoomGift).gone()
        } else {
            findViewById<View>(R.id.mPublishStreamPreView).gone()
            findViewById<View>(R.id.tvSwitchCamera).gone()
            findViewById<View>(R.id.tvRoomBeauty).gone()
            findViewById<View>(R.id.tvRoomPk).gone()
        }
        if (is_play_back) {
            findViewById<View>(R.id.llRoomBottom).gone()
            findViewById<View>(R.id.rvChatMsg).gone()
        }
        mRoombannerHelper = RoombannerHelper(this)
        showRoomInfo()
        showRoomRank(intent.getIntExtra(KEY_HOUR_RANK, 0), intent.getIntExtra(KEY_WEEK_RANK, 0))
    }

    private fun showRoomInfo() {
        findViewById<TextView>(R.id.tvAnchorName).text = mAnchorNickname.orEmpty()
        ImageLoaderUtils.getInstance().loadCircleImage(this, findViewById<ImageView>(R.id.ivAnchorFace),
            Utils.getImgUrl(mAnchorFace))
        findViewById<TextView>(R.id.tvAudienceCount).text = "${mAudienceCount}人"
        findViewById<TextView>(R.id.tvRoomIncome).text = "魅力值 $mRoomIncome"
    }

    private fun showRoomRank(hourRank: Int, weekRank: Int) {
        findViewById<TextView>(R.id.tvRoomRank).text = when {
            hourRank > 0 -> "小时榜 第${hourRank}名"
            weekRank > 0 -> "周榜 第${weekRank}名"
            else -> "小时榜 未上榜"
        }
    }

    //region 开播、观看与回放

    private fun startBroadcast() {
        showLoading(true)
        mZegoLiveWrapper?.apply {
            setSimpleListener(mHideLoadingListener)
            loginRoom(mLiveUid, false)
            enableCustomVideoProcessHandle()
            startPreview(getPublishStreamPreView())
            val zego = intent.getSerializableExtra(KEY_ZEGO) as? UpLoadFaceEntity.Zego
            startPublishStreamToCDN(mLiveUid, if (Constant.isZegoDirectcdn) zego?.uplive_url else null)
        }
        intent.getStringArrayListExtra(KEY_SYS_MSG)?.forEach { addSystemLine(it) }
        @Suppress("UNCHECKED_CAST")
        val acts = intent.getSerializableExtra(KEY_ACTS) as? ArrayList<ActEntity>
        onRoomActs(acts)
        mGuardHelper.initData(null)
        joinChatRoom()
        startHeartbeat()
        presenter?.getRoomUserList(mLiveUid)
        presenter?.getManageList(mLiveUid)
    }

    private val mHideLoadingListener = object : ZegoWrapper.SimpleListener {
        override fun hideLoadingView() {
            hideLoading()
        }
    }

    /** live/enter answered: the viewer plays the anchor's stream and joins the room. */
    fun onEnterRoom(entity: EnterRoomEntity) {
        isRoomEntered = true
        entity.title?.let { mRoomTitle = it }
        entity.url?.let { mPlayUrl = it }
        entity.face?.let { mAnchorFace = it }
        entity.nickname?.let { mAnchorNickname = it }
        mAudienceCount = entity.total
        is_manager = entity.is_manager == 1
        isGagged = entity.is_gag == 1
        showRoomInfo()
        showRoomRank(entity.hourrank, entity.weekrank)
        onRoomActs(entity.acts)
        mGuardHelper.initData(entity.top_one)
        mZegoLiveWrapper?.apply {
            setSimpleListener(mHideLoadingListener)
            loginRoom(mLiveUid, true)
        }
        startPlay(mLiveUid, findViewById(R.id.mPlayView), null)
        entity.pk?.let { pk ->
            startPK(pk.rtmp_url)
            pk.result?.forEach { showPkSide(it.uid.toString() == mLiveUid, it.list, it.recv) }
            onPkTime(pk.result?.firstOrNull { it.uid.toString() != mLiveUid }?.uid?.toString(), pk.expired_time)
        }
        entity.mike?.let { onMikeStart(it) }
        joinChatRoom()
        startHeartbeat()
        presenter?.getRoomUserList(mLiveUid)
        presenter?.getManageList(mLiveUid)
    }

    /** live/enter refused or failed: the viewer cannot watch this room. */
    fun onEnterRoomFail(msg: String?) {
        hideLoading()
        ToastUtils.show(if (msg.isNullOrBlank()) "进入直播间失败" else msg)
        finish()
    }

    private fun startPlayBack() {
        findViewById<View>(R.id.mPublishStreamPreView).gone()
        findViewById<View>(R.id.mPlayView).gone()
        findViewById<KSYTextureView>(R.id.mPlayBackView).apply {
            visible()
            setOnPreparedListener {
                // 1 fits the whole picture, 2 fills the view and crops.
                setVideoScalingMode(if (SCALE_TO_FIT) 1 else 2)
                start()
            }
            setOnErrorListener { _, what, extra ->
                LogUtil.e(TAG, "回放失败 what:$what,extra:$extra")
                ToastUtils.show("视频播放失败")
                false
            }
            if (mPlayUrl.isNullOrBlank()) {
                ToastUtils.show("视频地址为空")
                return
            }
            dataSource = mPlayUrl
            prepareAsync()
        }
    }

    override fun destroyPreHandle() {
        findViewById<KSYTextureView>(R.id.mPlayBackView)?.apply {
            if (isPlaying) stop()
            release()
        }
        super.destroyPreHandle()
    }

    //endregion

    //region 心跳、成员与活动

    private fun startHeartbeat() {
        mHandler.removeCallbacks(mHeartbeat)
        mHandler.post(mHeartbeat)
    }

    private fun stopHeartbeat() {
        mHandler.removeCallbacks(mHeartbeat)
    }

    fun onRoomPing(entity: RoomNumEntity) {
        mAudienceCount = entity.total
        mRoomIncome = entity.income
        showRoomInfo()
    }

    fun onRoomUserList(entity: MemberListEntity) {
        mMembers.clear()
        entity.list?.forEach { member ->
            val uid = member.uid ?: return@forEach
            if (uid == mLiveUid) return@forEach
            mViewerUids.add(uid)
            mMembers.add(MemberInfo(uid, member.nickname, member.face))
        }
        mMemberAdapter.notifyDataSetChanged()
        if (entity.total > 0) {
            mAudienceCount = entity.total
            showRoomInfo()
        }
    }

    fun onRoomActs(acts: ArrayList<ActEntity>?) {
        mActs = acts
        mRoombannerHelper?.updateData(acts)
    }

    /** The sheet of the room's activities and games; a pick opens its page. */
    private fun showGames() {
        val acts = mActs
        if (acts.isNullOrEmpty()) {
            ToastUtils.show("暂无活动")
            return
        }
        XPopup.Builder(this).asCustom(LiveRoomBottomGameDialog(this, acts)).show()
    }

    private fun onMemberEnter(entity: ChatMsgEntity) {
        val uid = entity.uid ?: return
        if (uid == mLiveUid) return
        mViewerUids.add(uid)
        if (mMembers.none { it.userPhone == uid }) {
            mMembers.add(0, MemberInfo(uid, entity.nickname, entity.face))
            // The viewer's own entry is already counted in live/enter's total.
            if (uid != myUid()) {
                mAudienceCount++
                showRoomInfo()
            }
        }
        addLine(ChatMsgEntity().apply {
            this.uid = uid
            nickname = entity.nickname
            content = "进入了直播间"
        })
    }

    private fun onMemberQuit(uid: String?) {
        val member = mMembers.firstOrNull { it.userPhone == uid } ?: return
        mMembers.remove(member)
        if (uid != myUid() && mAudienceCount > 0) {
            mAudienceCount--
            showRoomInfo()
        }
    }

    //endregion

    //region 聊天室

    private fun joinChatRoom() {
        RongIMClient.getInstance().joinChatRoom(mLiveUid, CHAT_ROOM_HISTORY, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                runOnUiThread {
                    isChatRoomJoined = true
                    if (isRoomLeft || isLiveClosed) {
                        quitChatRoom()
                        return@runOnUiThread
                    }
                    if (!isBroadcaster()) {
                        sendRoomMessage(MSG_ENTER, myChatEntity())
                    }
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                LogUtil.e(TAG, "加入聊天室失败：$errorCode")
                runOnUiThread { ToastUtils.show("聊天室连接失败，消息将无法发送") }
            }
        })
    }

    private fun quitChatRoom() {
        if (!isChatRoomJoined) return
        isChatRoomJoined = false
        RongIMClient.getInstance().quitChatRoom(mLiveUid, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                LogUtil.i(TAG, "已退出聊天室 $mLiveUid")
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                LogUtil.e(TAG, "退出聊天室失败：$errorCode")
            }
        })
    }

    /** Shows the message in this room at once and sends it to the other members of the chat room. */
    private fun sendRoomMessage(type: String, payload: Any) {
        val me = AULiveApplication.getUserInfo()
        val msg = CustomizeChatRoomMessage().apply {
            this.type = type
            uid = me?.uid
            face = me?.face
            nickname = me?.nickname
            data = GsonUtil.toString(payload)
        }
        handleCustomMsg(msg)
        if (!isChatRoomJoined) return
        val message = Message.obtain(mLiveUid, Conversation.ConversationType.CHATROOM, msg)
        RongIMClient.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message?) {
                LogUtil.i(TAG, "发送房间消息：$type")
            }

            override fun onSuccess(message: Message?) {
                LogUtil.i(TAG, "房间消息已发送：$type")
            }

            override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                LogUtil.e(TAG, "房间消息发送失败：$type,$errorCode")
                runOnUiThread { ToastUtils.show("消息发送失败") }
            }
        })
    }

    /** Chat room messages of this room; the app's IM listener posts every message it receives. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRongReceiveEvent(event: RongReceiveEvent) {
        val message = event.message ?: return
        if (message.conversationType != Conversation.ConversationType.CHATROOM || message.targetId != mLiveUid) return
        val msgType = when (val c = message.content) {
            is CustomizeChatRoomMessage -> c.type
            is GiftChatRoomMessage -> c.type
            is SystemChatRoomMessage -> c.type
            else -> null
        }
        if (msgType == MSG_LEAVE && message.senderUserId != mLiveUid) return
        when (val content = message.content) {
            is CustomizeChatRoomMessage -> handleCustomMsg(content)
            is GiftChatRoomMessage -> handleCustomMsg(CustomizeChatRoomMessage().apply {
                type = content.type
                data = content.data
            })
            is SystemChatRoomMessage -> handleCustomMsg(CustomizeChatRoomMessage().apply {
                type = content.type
                data = content.data
            })
        }
    }

    /**
     * Shows a room message: chat, barrages, members entering and quitting, gifts, management, the anchor's leave;
     * any other type shows its system_content if it has one (the signalling types are DispatchRtcMsg's).
     */
    fun handleCustomMsg(msg: CustomizeChatRoomMessage) {
        when (msg.type) {
            MSG_CHAT -> GsonUtil.toBean(msg.data, ChatMsgEntity::class.java)?.let {
                addLine(it)
                rainWord(it)
            }
            MSG_ENTER -> GsonUtil.toBean(msg.data, ChatMsgEntity::class.java)?.let { onMemberEnter(it) }
            MSG_QUIT -> onMemberQuit(GsonUtil.toBean(msg.data, ChatMsgEntity::class.java)?.uid ?: msg.uid)
            MSG_GIFT -> GsonUtil.toBean(msg.data, SendGiftEntity::class.java)?.let { onGiftMsg(it) }
            MSG_LEAVE -> GsonUtil.toBean(msg.data, LeaveEntity::class.java)?.let { onAnchorLeave(it) }
            MSG_HORN -> GsonUtil.toBean(msg.data, XiaoLaBaEntity::class.java)?.let { mBigLaBaHelper.doXiaoLaBaEffects(it) }
            MSG_BARRAGE -> GsonUtil.toBean(msg.data, UserBarrageEntity::class.java)?.let {
                addLine(ChatMsgEntity().apply {
                    uid = it.uid ?: "0"
                    nickname = it.nickname
                    content = it.chat_msg
                })
            }
            MSG_GAG, MSG_REMOVE_GAG, MSG_KICKOUT, MSG_MANAGER, MSG_REMOVE_MANAGER ->
                GsonUtil.toBean(msg.data, GagUserEntity::class.java)?.let { onManageMsg(msg.type, it) }
            else -> GsonUtil.toBean(msg.data, SystemMsgEntity::class.java)?.system_content?.let {
                if (it.isNotBlank()) addSystemLine(it)
            }
        }
    }

    /** A chat line equal to one of the room's barrage words rains that word's pictures. */
    private fun rainWord(line: ChatMsgEntity) {
        val helper = mObnoRiaHelper ?: return
        val urls = helper.containKeyWord(line.content) ?: return
        helper.doObnoRiaEffects(UserBarrageEntity().apply {
            uid = line.uid
            nickname = line.nickname
            chat_msg = line.content
            this.urls = urls
        })
    }

    /** live/begin's barrage words (posted sticky, so a room opened after it gets them). */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onObnoRiaWords(words: ObnoRiaListEntity) {
        if (words.words != null) mObnoRiaHelper = ObnoRiaHelper(this, words)
    }

    private fun addLine(line: ChatMsgEntity) {
        mChatAdapter.addData(listOf(line))
        if (mChatAdapter.data.size > MAX_CHAT_LINES) {
            mChatAdapter.remove(0)
        }
        mListViewMsgItems?.scrollToPosition(mChatAdapter.data.size - 1)
    }

    private fun addSystemLine(text: String) {
        addLine(ChatMsgEntity().apply { system_content = text })
    }

    private fun myUid(): String? = AULiveApplication.getUserInfo()?.uid

    /** The user as a room message names them. */
    private fun myChatEntity(): ChatMsgEntity {
        val me = AULiveApplication.getUserInfo()
        return ChatMsgEntity().apply {
            uid = me?.uid ?: "0"
            nickname = me?.nickname
            face = me?.face
            grade = me?.grade
            goodid = me?.goodid ?: ""
            noble = me?.noble ?: 0
            newnoble = me?.newnoble ?: 0
        }
    }

    private fun sendChat() {
        val input = findViewById<EditText>(R.id.etChatMsg)
        val content = input.text?.toString()?.trim().orEmpty()
        if (content.isEmpty()) {
            ToastUtils.show("请输入聊天内容")
            return
        }
        if (isGagged) {
            ToastUtils.show("你已被禁言")
            return
        }
        if (findViewById<CompoundButton>(R.id.cbHorn).isChecked) return sendHorn(input, content)
        if (findViewById<CompoundButton>(R.id.cbBarrage).isChecked) return sendBarrage(input, content)
        sendRoomMessage(MSG_CHAT, myChatEntity().apply {
            type = MSG_CHAT
            this.content = content
        })
        input.setText("")
        doCloseKeyBoard(input)
    }

    /** The line as a big horn to every live room (live/noticeallroom), refused below its price (live/begin's). */
    private fun sendHorn(input: EditText, memo: String) {
        if ((AULiveApplication.getUserInfo()?.diamond?.toLongOrNull() ?: 0L) < dalabaDiamon) {
            ToastUtils.show("钻石不足，请先充值")
            return
        }
        mXiaoLaBaHelper.doXiaolaba(memo)
        input.setText("")
        doCloseKeyBoard(input)
    }

    /** The line as a barrage in this room (live/barrage), refused below its price (live/begin's). */
    private fun sendBarrage(input: EditText, content: String) {
        if ((AULiveApplication.getUserInfo()?.diamond?.toLongOrNull() ?: 0L) < barrageDiamond) {
            ToastUtils.show("钻石不足，请先充值")
            return
        }
        presenter?.barrage(mLiveUid, content)
        input.setText("")
        doCloseKeyBoard(input)
    }

    private fun showChatInput(text: String?) {
        findViewById<View>(R.id.llRoomBottom).gone()
        findViewById<View>(R.id.llChatInput).visible()
        val input = findViewById<EditText>(R.id.etChatMsg)
        if (text != null) {
            input.setText(text)
            input.setSelection(input.text.length)
        }
        input.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Starts a chat line addressed to the user (from the user card's "@"). */
    fun replyTo(nickname: String) {
        if (is_play_back) return
        showChatInput("@$nickname ")
    }

    /** Closes the soft keyboard and the chat input; the bottom bar comes back. */
    fun doCloseKeyBoard(view: View?) {
        val token = (view ?: window.decorView).windowToken
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
        findViewById<View>(R.id.llChatInput).gone()
        if (!is_play_back) {
            findViewById<View>(R.id.llRoomBottom).visible()
        }
    }

    /** A system line in this room, also sent to the other members (a share reward, for example). */
    fun sendSystemMsg(type: String, content: String) {
        val me = AULiveApplication.getUserInfo()
        sendRoomMessage(type, SystemMsgEntity().apply {
            this.type = type
            uid = me?.uid
            nickname = me?.nickname
            system_content = content
        })
    }

    //endregion

    //region 礼物

    /** The gift panel (viewers only; the anchor receives). */
    fun onShowGift() {
        if (isBroadcaster() || is_play_back || isFinishShown) return
        doCloseKeyBoard(null)
        selectItemGiftSet.clear()
        selectGiftCountSet.clear()
        val panel = findViewById<View>(R.id.llGiftPanel)
        panel.visible()
        val pagerUtil = mGiftPagerUtil
        if (pagerUtil == null) {
            mGiftPagerUtil = GiftPagerUtil(this, panel)
        } else {
            pagerUtil.updateDiamond()
        }
    }

    private fun hideGiftPanel() {
        findViewById<View>(R.id.llGiftPanel).gone()
    }

    /**
     * The room's message for a gift the user sent (gift/send answered): count messages (at least one), each
     * with the lucky-draw multiple (0 for none).
     */
    fun sendGiftMsg(giftEntity: GiftEntity, multiple: Int, count: Int) {
        val me = AULiveApplication.getUserInfo() ?: return
        val entity = SendGiftEntity().apply {
            type = MSG_GIFT
            uid = me.uid
            nickname = me.nickname
            face = me.face
            grade = me.grade
            goodid = me.goodid
            noble = me.noble
            gift_id = giftEntity.id
            gift_name = giftEntity.name
            gift_type = giftEntity.type
            price = giftEntity.price
            packetid = giftEntity.packetid
            recv_diamond = giftEntity.recv_diamond
            dayincome = giftEntity.dayincome
            svgaurl = giftEntity.svgaurl
            top_one = giftEntity.top_one
            is_continue = giftEntity.is_continue
            this.multiple = multiple
        }
        repeat(maxOf(count, 1)) { sendRoomMessage(MSG_GIFT, entity) }
        mGiftPagerUtil?.updateDiamond()
    }

    private fun onGiftMsg(entity: SendGiftEntity) {
        // The end of a continuous gift's run (the panel's countdown) is no new gift: each send was shown.
        if (!entity.is_continue && entity.gift_type == RoomGift.GiftsBean.GIFT_TYPE_CONTINUOUS) return
        val award = if (entity.multiple > 0) "，中了${entity.multiple}倍奖励" else ""
        addLine(ChatMsgEntity().apply {
            uid = entity.uid ?: "0"
            nickname = entity.nickname
            content = "送出了${entity.gift_name.orEmpty()}$award"
        })
        mGuardHelper.updateData(entity.top_one)
        // A gift with a full-screen SVGA movie waits its turn behind the ones before it.
        if (!entity.svgaurl.isNullOrEmpty()) {
            LuxuryGiftUtil.getInstance().doLuxuryGift {
                SvgaPlayerAnimation(this, findViewById(R.id.flLuxuryGift)).startAnimation(entity)
            }
        }
        // The anchor's income is the server's: a ping brings it at once.
        if (isBroadcaster()) {
            presenter?.livePing(mLiveUid)
        }
    }

    //endregion

    //region 管理

    /**
     * The room's message about a management action on the user in entity (gag, remove_gag, kickout,
     * manager, remove_manager), sent after the server accepted it.
     */
    fun sendManagerAndGagMsg(entity: LoginUserEntity, type: String) {
        val me = AULiveApplication.getUserInfo()
        sendRoomMessage(type, GagUserEntity().apply {
            this.type = type
            uid = entity.uid
            nickname = entity.nickname
            face = entity.face
            grade = entity.grade
            send_name = me?.nickname
        })
    }

    private fun onManageMsg(type: String, entity: GagUserEntity) {
        val isMe = entity.uid != null && entity.uid == myUid()
        val who = entity.nickname.orEmpty()
        val by = entity.send_name.orEmpty()
        val text = when (type) {
            MSG_GAG -> {
                if (isMe) isGagged = true
                "${who}被${by}禁言"
            }
            MSG_REMOVE_GAG -> {
                if (isMe) isGagged = false
                "${who}被${by}解除禁言"
            }
            MSG_KICKOUT -> {
                onMemberQuit(entity.uid)
                if (isMe && !isBroadcaster()) {
                    ToastUtils.show("你已被踢出直播间")
                    finish()
                    return
                }
                "${who}被${by}踢出直播间"
            }
            MSG_MANAGER -> {
                if (isMe) is_manager = true
                val mangerList = RoomManger.getManger().mangerList
                entity.uid?.let { if (!mangerList.contains(it)) mangerList.add(it) }
                "${who}被设为管理员"
            }
            else -> {
                if (isMe) is_manager = false
                entity.uid?.let { RoomManger.getManger().mangerList.remove(it) }
                "${who}被取消管理员"
            }
        }
        addSystemLine(text)
    }

    private fun showUserCard(uid: String) {
        if (uid.toIntOrNull() == null || uid.toInt() == 0) return
        UserInfoDialog(this, uid, isBroadcaster()).showSelf()
    }

    //endregion

    //region PK 与连麦信令

    /** Plays the PK opponent's stream beside this room's (pkaccept gave its address). */
    fun startPK(rtmpUrl: String?) {
        if (rtmpUrl.isNullOrBlank()) {
            ToastUtils.show("PK对方的直播地址为空")
            return
        }
        resetRankListState()
        findViewById<View>(R.id.llPkLayer).visible()
        startPlayPkOtherSideStream(rtmpUrl)
    }

    private fun stopPK() {
        mPkUid = null
        mHandler.removeCallbacks(mPkTimeUp)
        if (!isPking()) return
        stopPlayPkOtherSideStream()
        findViewById<View>(R.id.llPkLayer).gone()
    }

    /** Keeps the PK's other anchor and ends the PK at expiredTime (server seconds). */
    private fun onPkTime(other: String?, expiredTime: Long?) {
        mPkUid = other
        mHandler.removeCallbacks(mPkTimeUp)
        mHandler.postDelayed(mPkTimeUp, ((expiredTime ?: 0L) - DateUtil.getCurrentTimeSecond()) * 1000)
    }

    /** The anchor taps the PK bar: pkend, whose zego_pk_result and zego_pk_end end it for both rooms. */
    private fun confirmPkEnd() {
        val other = mPkUid ?: return
        if (!isBroadcaster()) return
        XPopup.Builder(this)
            .asConfirm("结束PK", "确定要结束本场PK吗？") { presenter?.pkEnd(other.toInt()) }
            .show()
    }

    /** An invitation that refuses by itself when nobody answers within INVITE_SECONDS. */
    private fun showInvitation(text: String, accept: () -> Unit, refuse: () -> Unit) {
        lifecycle.addObserver(CountDownDialog.createDialog().show(this, INVITE_SECONDS, text, accept, refuse, refuse))
    }

    private fun showPkApply(event: PkApplyEventk) {
        val anchor = event.getUid() ?: return
        showInvitation("${event.data.nickname.orEmpty()}邀请你PK",
            { presenter?.agreePK(anchor) }, { presenter?.refusePK(anchor) })
    }

    /** The anchor's mic invitation (DispatchRtcMsg let through only this room's): accept (mikeaccept) or refuse. */
    private fun showMikeApply(event: MikeApplyEventk) {
        showInvitation("${event.data.nickname.orEmpty()}邀请你连麦",
            { presenter?.agreeMike(mLiveUid) { startMikePublish(it) } }, { presenter?.refuseMike(mLiveUid) })
    }

    /** mikeaccept answered: the viewer's camera beside the anchor, published as the viewer's stream. */
    private fun startMikePublish(bean: PKBean) {
        if (bean.stat != 200) {
            ToastUtils.show(bean.msg)
            return
        }
        mMikeUid = myUid()
        findViewById<View>(R.id.mPublishStreamPreView).visible()
        mZegoLiveWrapper?.apply {
            startPreview(getPublishStreamPreView())
            startPublishStreamToCDN(myUid().orEmpty(), if (Constant.isZegoDirectcdn) bean.uplive_url else null)
        }
    }

    /** The room's mic partner publishes: the others play the partner's stream in the small window. */
    private fun onMikeStart(bean: MikeStartBean) {
        mMikeUid = bean.uid.toString()
        if (mMikeUid != myUid()) startPlayMikeOthersideStream(bean.rtmp_url)
    }

    private fun stopMike() {
        val mikeUid = mMikeUid ?: return
        mMikeUid = null
        if (mikeUid == myUid()) {
            mZegoLiveWrapper?.apply {
                stopPublishStream()
                stopPreview()
            }
            findViewById<View>(R.id.mPublishStreamPreView).gone()
        } else {
            stopPlayMikeOthersideStream()
        }
    }

    /** The anchor or the partner taps the mic picture: mikeend, whose zego_mike_end ends it for the room. */
    private fun confirmMikeEnd() {
        val mikeUid = mMikeUid ?: return
        if (!isBroadcaster() && mikeUid != myUid()) return
        XPopup.Builder(this)
            .asConfirm("结束连麦", "确定要结束连麦吗？") { presenter?.mikeStop(mLiveUid, mikeUid) }
            .show()
    }

    /** A gift during the PK (zego_pk_gift): the side's score on the bar, its top senders' faces in its ranks. */
    private fun onPkGift(event: PkGiftEvent) {
        val gift = event.conversionData() ?: return
        showPkSide(gift.anchor.toString() == mLiveUid, listOf(event), gift.recv)
    }

    /** One side's (this room's when mine) senders added to its ranks, their faces shown, and its score on the bar. */
    private fun showPkSide(mine: Boolean, senders: List<IPKRankSort>, score: Int) {
        val sort = if (mine) mMinePkGiftRankSortUtil else mOthersidePkGiftRankSortUtil
        sort.addAll(senders)
        val items = if (mine) mMineRankItemList else mOtherSideRankItemList
        sort.getRankList().forEachIndexed { i, sender -> items[i].setAvatar(sender.getSendFace()) }
        mPkProgressView.setScore(mine, score.toLong())
    }

    /** The PK's outcome (zego_pk_result, room/pkresult) for this room's side, in the chat. */
    private fun showPkResult(result: List<PkResultItemBean>?) {
        if (result == null) return
        val mine = result.firstOrNull { it.uid.toString() == mLiveUid }?.recv ?: return
        val other = result.firstOrNull { it.uid.toString() != mLiveUid }?.recv ?: return
        val outcome = if (mine > other) "胜利" else if (mine < other) "失败" else "平局"
        addSystemLine("本场PK$outcome $mine:$other")
    }

    /** Events of the room: Zego's (publishing, the anchor's stream gone), DispatchRtcMsg's and the user card's. */
    override fun receiveEvent(event: Event<*>?) {
        when (event) {
            is PublishStreamSuccessEvent -> if (event.isBroadcaster) hideLoading() else presenter?.mikePublishStreamSuccess(mLiveUid)
            is PkApplyEventk -> if (isBroadcaster()) showPkApply(event)
            is PkAcceptEvent -> if (isBroadcaster()) startPK(event.data.rtmp_url)
            is PkRejectEvent -> if (isBroadcaster()) ToastUtils.show("对方拒绝了你的PK邀请")
            is PkStartEvent -> event.conversionData()?.let {
                if (!isBroadcaster()) startPK(it.rtmp_url)
                onPkTime(event.data.uid, it.expired_time)
            }
            is PkGiftEvent -> if (isPking()) onPkGift(event)
            is PkResultEvent -> showPkResult(event.conversionData()?.result)
            is PkEndEvent -> stopPK()
            is MikeClickEvent -> if (isBroadcaster()) {
                presenter?.mikeapply(event.data) { LogUtil.i(TAG, "连麦邀请已发送：${event.data}") }
            }
            is MikeApplyEventk -> if (!isBroadcaster()) showMikeApply(event)
            is MikeRejectEvent -> if (isBroadcaster()) ToastUtils.show("对方拒绝了你的连麦邀请")
            is MikeStartEvent -> event.conversionData()?.let { onMikeStart(it) }
            is MikeEndEvent -> stopMike()
            else -> when (event?.eventCode) {
                ZegoWrapper.BROADCASTER_STREAM_OFFLINE -> if (!isBroadcaster()) {
                    showLiveFinish(mAudienceCount, mRoomIncome.toInt())
                }
                "UpdateRoomActs" -> presenter?.updateRoomActs(mLiveUid)
            }
        }
    }

    /** The room's places in the hour and week ranks (DispatchRtcMsg's roomranks). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomRankEvent(rank: RoomRank) {
        val hour = rank.hourrank?.indexOf(mLiveUid) ?: -1
        val week = rank.weekrank?.indexOf(mLiveUid) ?: -1
        showRoomRank(hour + 1, week + 1)
    }

    //endregion

    //region 弹窗

    private fun showRankDialog() {
        RoomRankDialog(this, mLiveUid, myUid().orEmpty(), { onShowGift() }, isBroadcaster()).showSelf()
    }

    /** The more menu; its private-chat entry shows a dot while private messages are unread. */
    private fun showMoreDialog() {
        RongIMClient.getInstance().getUnreadCount(arrayOf(Conversation.ConversationType.PRIVATE),
            object : RongIMClient.ResultCallback<Int>() {
                override fun onSuccess(count: Int?) {
                    runOnUiThread { openMoreDialog((count ?: 0) > 0) }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    runOnUiThread { openMoreDialog(false) }
                }
            })
    }

    private fun openMoreDialog(hasUnread: Boolean) {
        if (isFinishing) return
        RoomMoreDialog(this, {
            // A viewer talks to the anchor; the anchor reads the messages.
            if (isBroadcaster()) {
                HomeActivity.toHomePage(HomeActivity.TAB_MSG)
            } else {
                PrivateChatActivityV2.toPrivateChatV2(mLiveUid)
            }
        }, hasUnread).showSelf()
    }

    private fun confirmClose() {
        XPopup.Builder(this)
            .asConfirm("结束直播", "确定要结束本场直播吗？") { onCloseVideo() }
            .show()
    }

    override fun singleClick(view: View) {
        when (view.id) {
            R.id.tvRoomClose -> if (isBroadcaster() && !isLiveClosed) confirmClose() else finish()
            R.id.tvChatInput -> showChatInput(null)
            R.id.tvSendChat -> sendChat()
            R.id.tvRoomGift -> onShowGift()
            R.id.tvRoomMore -> showMoreDialog()
            R.id.tvSwitchCamera -> mZegoLiveWrapper?.switchCamera()
            R.id.tvRoomBeauty -> showBeautyDialog()
            R.id.tvRoomIncome -> showRankDialog()
            R.id.ivAnchorFace -> showUserCard(mLiveUid)
            R.id.vGiftPanelMask -> hideGiftPanel()
            R.id.tvRoomGame -> showGames()
            R.id.tvRoomPk -> XPopup.Builder(this).asCustom(PkBottomDialog(this)).show()
            R.id.mPublishStreamPreView, R.id.mMikeBroadcasterPreView -> confirmMikeEnd()
            R.id.pk_progressView -> confirmPkEnd()
        }
    }

    override fun onBackPressedSupport() {
        when {
            // A page on the fragment stack (the banner's activity page) closes first.
            supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
            findViewById<View>(R.id.llGiftPanel).visibility == View.VISIBLE -> hideGiftPanel()
            findViewById<View>(R.id.llChatInput).visibility == View.VISIBLE -> doCloseKeyBoard(null)
            isBroadcaster() && !isLiveClosed -> confirmClose()
            else -> finish()
        }
    }

    //endregion

    //region 结束与离开

    /**
     * The anchor ends the live: the members are told, the publishing stops, live/close is called and the
     * summary follows. For a viewer this does nothing.
     */
    fun onCloseVideo() {
        if (!isBroadcaster() || isLiveClosed) return
        isLiveClosed = true
        stopHeartbeat()
        sendLeaveMessage()
        quitChatRoom()
        mZegoLiveWrapper?.apply {
            stopPreview()
            stopPublishStream()
        }
        presenter?.closeLive {
            if (!isFinishing && !isDestroyed) {
                showLiveFinish(mViewerUids.size, mRoomIncome.toInt())
            }
        }
    }

    private fun sendLeaveMessage() {
        sendRoomMessage(MSG_LEAVE, LeaveEntity().apply {
            type = MSG_LEAVE
            uid = mLiveUid
            audience_count = mViewerUids.size
            price = mRoomIncome.toInt()
        })
    }

    /** For viewers: the anchor closed the live. */
    private fun onAnchorLeave(entity: LeaveEntity) {
        if (isBroadcaster()) return
        showLiveFinish(entity.audience_count, entity.price)
    }

    /** The live-finished summary over the room; its button or back leaves the room. */
    private fun showLiveFinish(audienceCount: Int, charmValue: Int) {
        if (isFinishShown) return
        isFinishShown = true
        stopHeartbeat()
        hideLoading()
        doCloseKeyBoard(null)
        hideGiftPanel()
        if (isBroadcaster()) {
            mZegoLiveWrapper?.stopPreview()
        } else {
            stopPlay()
        }
        findViewById<View>(R.id.little_player_ly).gone()
        findViewById<View>(R.id.flLiveFinish).visible()
        loadRootFragment(R.id.flLiveFinish, LiveFinishFragment.newInstance(mAnchorNickname.orEmpty(),
            Utils.getImgUrl(mAnchorFace), audienceCount, charmValue, mLiveTimeStatistics.getCurrentLiveTime()))
    }

    /**
     * Leaves the room once: the anchor closes the live if it is still open, a viewer quits (live/quit) and
     * tells the members; both leave the chat room, and the app is no longer in a room.
     */
    private fun leaveRoom() {
        if (isRoomLeft) return
        isRoomLeft = true
        stopHeartbeat()
        if (is_play_back) return
        if (isBroadcaster()) {
            if (!isLiveClosed) {
                isLiveClosed = true
                sendLeaveMessage()
                presenter?.closeLive(null)
            }
        } else if (isRoomEntered) {
            mMikeUid?.let { if (it == myUid()) presenter?.mikeStop(mLiveUid, it) }
            sendRoomMessage(MSG_QUIT, myChatEntity())
            presenter?.quitRoom(mLiveUid)
        }
        quitChatRoom()
        if (AULiveApplication.currLiveUid == mLiveUid) {
            AULiveApplication.currLiveUid = null
        }
        if (AULiveApplication.mAvActivity === this) {
            AULiveApplication.mAvActivity = null
        }
        if (IMCenter.getInstance().messageInterceptor === mMessageInterceptor) {
            IMCenter.getInstance().messageInterceptor = null
        }
    }

    override fun finish() {
        leaveRoom()
        super.finish()
    }

    override fun onDestroy() {
        leaveRoom()
        mHandler.removeCallbacks(mPkTimeUp)
        mGiftPagerUtil?.clearTimer()
        if (isEventBusRegistered && EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.unregister(this)
        }
        super.onDestroy()
    }

    //endregion
}
