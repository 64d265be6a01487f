/*
 * Shows a private RongIM conversation with the peer whose id comes from the "targetId" intent
 * extra, and adds checks and a block/report menu around it. initView sets up the conversation
 * fragment and title, starts an async blacklist query, may show a diamond-cost hint, inserts a
 * one-time local tips message, installs a global message interceptor, and asks the server whether
 * chatting is allowed, storing the answer in AULiveApplication.isCanPrivateChat. The title bar's
 * right button opens a menu: the report entry goes through the presenter, and the block entry adds
 * or removes the peer in the RongIM blacklist. inBlackList is shared by the blacklist query and
 * the menu callbacks, so the menu label follows the latest known state.
 */
package com.welvivel.zidan.v2.chat

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.util.titlebar.TitleBar
import com.android.baselib.util.toast.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.talvalia.utils.Trace
import com.talvalia.utils.Utils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.R
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.live.AvActivity
import com.welvivel.zidan.avsdk.chat.noweixintips.CustomizeTipsMessage
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.account.AccountManger
import com.welvivel.zidan.v2.utils.FastUtil
import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrivateChatActivityV2 :
    BaseActivity<PrivateChatActivityV2, PrivateChatActivityV2Presenter>(),
    PrivateChatActivityV2Contract.View {
    /**
     * Menu index of the block/unblock entry; it must match the position of that label in the array
     * built in onRightClick, where index 0 is report and index 1 is the block toggle.
     */
    private val mBlackListPos = 1

    /**
     * Stays false until the async query in queryInBlackListState answers, so a menu opened before
     * then offers "拉黑" even for a peer who is already blocked; successful add or remove calls also
     * update it.
     */
    var inBlackList: Boolean = false

    /**
     * Menu index of the report entry, which is the first label in the onRightClick array.
     */
    private var mReportPos: Int = 0

    /**
     * In this class it is used only to supply mMessageInterceptor in addMsgInterceptor.
     */
    private val mAvActivity = AvActivity()

    override fun setImmersionBar() {
        // keyboardEnable lets the layout move with the soft keyboard so the conversation input
        // stays visible.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()
    }

    /**
     * The fragment is committed before the other steps; the blacklist, tips and can-chat calls all
     * run asynchronously and finish in no fixed order.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.titlebar).setOnTitleBarListener(this)
        initConversationFragment()
        queryInBlackListState()// 查询是否已经在黑名单里了.
        showSendMsgCostHint()// 显示发送消息向下减钻石的提示
        insetTipsWarning()
        addMsgInterceptor()

        Trace.d("private chat v2")

        // The flag is cleared before the server check, so chat counts as not allowed until a stat
        // 200 reply arrives; a failed call or an empty body leaves it false.
        AULiveApplication.isCanPrivateChat = false
        checkIsCanChat()
    }

    private fun addMsgInterceptor() {
        // This sets the interceptor on the IMCenter singleton, so it applies beyond this screen,
        // and nothing in this class clears it when the activity closes.
        IMCenter.getInstance().messageInterceptor = mAvActivity.mMessageInterceptor
    }

    private fun checkIsCanChat() {
        val params = HashMap<String, String>()
        // When the intent has no "targetId" extra, an empty string is sent here.
        params["recv_uid"] = targetId
        ApiHelper.serverApi().canChatCheck(params).enqueue(object : Callback<BaseBean> {
            override fun onResponse(call: Call<BaseBean>, response: Response<BaseBean>) {
                // A null body, as Retrofit gives for a non-2xx response, returns without a message
                // and leaves the flag false.
                val bean = response.body() ?: return
                if (bean.stat == 200) {
                    AULiveApplication.isCanPrivateChat = true
                } else {
                    AULiveApplication.isCanPrivateChat = false
                    // On any other stat, the server's msg is shown to the user.
                    Utils.showMessage(bean.msg)
                }
            }

            override fun onFailure(call: Call<BaseBean>, t: Throwable) {
                // On a network or parse failure the error text is toasted and the flag keeps the
                // false set in initView.
                ToastUtils.show(t.message)
            }

        })
    }

    private fun insetTipsWarning() {
        // The newest 50 messages are searched for an existing CustomizeTipsMessage; a tip older
        // than those 50 goes unseen, and another one is inserted.
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,
            targetId,
            50,
            object : RongIMClient.ResultCallback<MutableList<Message>>() {
                override fun onSuccess(messages: MutableList<Message>) {
                    // A tip is added only when the conversation already has messages and a
                    // logged-in uid is present; an empty conversation gets none.
                    if (messages.isNotEmpty() && !AccountManger.getAccountInfo()?.uid.isNullOrEmpty()) {
                        var isInserted = false
                        // Every loaded message is checked; finding one tips message is enough to
                        // skip insertion.
                        for (message in messages) {
                            if (message.content is CustomizeTipsMessage) {
                                isInserted = true
                            }
                        }
                        if (isInserted) {
                            return
                        }
                        // The tip is written locally as an incoming message with the peer as
                        // sender, so the conversation fragment shows it on the peer's side;
                        // success and error results are both ignored.
                        RongIM.getInstance().insertIncomingMessage(
                            Conversation.ConversationType.PRIVATE,
                            targetId,
                            targetId,
                            Message.ReceivedStatus(1),
                            CustomizeTipsMessage().apply {
                                type = "tips"
                                data = "{}"
                            },
                            object : RongIMClient.ResultCallback<Message>() {
                                override fun onSuccess(message: Message?) {
                                }

                                override fun onError(errorCode: RongIMClient.ErrorCode) {
                                }
                            }
                        )
                    }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                }
            })
    }

    private fun showSendMsgCostHint() {
        // Missing account info counts as grade 0. Example: with grade 3 and imtokengrade 5, 3 < 5,
        // so the toast names 5 and the per-message diamond price.
        val grade = AccountManger.getAccountInfo()?.grade ?: 0
        if (grade < AULiveApplication.imtokengrade) {
            ToastUtils.show("你的等级小于${AULiveApplication.imtokengrade},每条私信将扣除${AULiveApplication.imtokensendprice}个钻")
        }
    }

    companion object {
        /**
         * RouteUtils opens the conversation from the current top activity, using RongIM's routing
         * rather than starting this class directly; null passes no extra bundle.
         */
        fun toPrivateChatV2(targetId: String) {
            RouteUtils.routeToConversationActivity(
                AppManger.getAppManger().getTopActivity(),
                Conversation.ConversationType.PRIVATE,
                targetId,
                null
            )
        }
    }

    private fun initConversationFragment() {
        val fragment = ConversationFragment()
        val ft = supportFragmentManager.beginTransaction()
        // replace discards any fragment already in the container, so a repeated call leaves a
        // single conversation fragment.
        ft.replace(com.welvivel.zidan.R.id.container, fragment)
        ft.commit()

        // The handler is tied to ON_START even though it is named onCreate, so it runs on every
        // start, after the fragment's views exist; the ?. chain skips the step if the extension or
        // its edit text is null.
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onCreate() {
                fragment.rongExtension?.inputEditText?.setTextColor(
                    ResUtils.getColor(
                        com.welvivel.zidan.R.color.black
                    )
                )
            }
        })
        // 初始化 titlebar
        val userInfo: io.rong.imlib.model.UserInfo? = RongUserInfoManager.getInstance().getUserInfo(targetId)
        // When RongIM has no user info for the peer, the title keeps the text from the layout.
        if (userInfo != null) {
            findViewById<TitleBar>(R.id.titlebar).setTitle(userInfo.name ?: "")
        }
    }

    private fun queryInBlackListState() {
        RongIM.getInstance().getBlacklistStatus(
            targetId,
            object : RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                override fun onSuccess(blacklistStatus: RongIMClient.BlacklistStatus?) {
                    // Any result other than IN_BLACK_LIST, including null, sets false; onError
                    // leaves the current value unchanged.
                    inBlackList =
                        blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST// 是否已在黑名单里
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {

                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_private_chat_v2
    }

    override fun onLeftClick(v: View?) {
        finish()
    }

    override fun onRightClick(v: View) {
        // FastUtil's fast-click check drops rapid repeated taps, so only one menu opens.
        if (with(FastUtil) { v.isFastClick() }) {
            return
        }
        // The second label is chosen from inBlackList when the menu is built, and the selected
        // branch reads the flag again when an item is picked.
        val xPopup = XPopup.Builder(this)
            .asCenterList(
                null,
                arrayOf("举报", if (inBlackList) "解除拉黑" else "拉黑"),
                object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        if (position == mReportPos) {
                            //举报
                            XPopup.Builder(this@PrivateChatActivityV2)
                                .asCenterList(
                                    null,
                                    arrayOf("色情暴力", "侮辱谩骂", "反动政治", "使用外挂", "假冒名人"),
                                    object : OnSelectListener {
                                        override fun onSelect(position: Int, text: String?) {
                                            // The reason's list index is sent as a string with an
                                            // empty memo. Example: choosing "侮辱谩骂" sends type "1".
                                            // If presenter is null, no report is sent.
                                            presenter?.doReport(targetId, "", position.toString())
                                        }
                                    }
                                )
                                .show()
                        } else if (position == mBlackListPos) {
                            //拉黑,解除拉黑
                            if (inBlackList) {
                                // On success the flag is cleared, so the next menu offers "拉黑"
                                // again.
                                RongIMClient.getInstance().removeFromBlacklist(
                                    targetId,
                                    object : RongIMClient.OperationCallback() {
                                        override fun onSuccess() {
                                            inBlackList = false
                                            ToastUtils.show("已解除拉黑")
                                        }

                                        override fun onError(p0: RongIMClient.ErrorCode?) {
                                            ToastUtils.show("解除拉黑失败 " + p0?.msg)
                                        }
                                    }
                                )
                            } else {
                                // On success the flag is set, so the next menu offers "解除拉黑".
                                RongIMClient.getInstance().addToBlacklist(
                                    targetId,
                                    object : RongIMClient.OperationCallback() {
                                        override fun onSuccess() {
                                            inBlackList = true
                                            ToastUtils.show("拉黑成功")
                                        }

                                        override fun onError(p0: RongIMClient.ErrorCode?) {
                                            ToastUtils.show("拉黑失败 " + p0)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            )
        xPopup.show()
    }

    /**
     * The extra is read again on every access; a missing extra gives "", which then reaches the
     * API and RongIM calls.
     */
    val targetId: String
        get() = intent.getStringExtra("targetId") ?: ""

}
