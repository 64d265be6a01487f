/*
 * Routes each incoming chat-room custom message by its type field. PK and mike signalling messages
 * are split again by cmd and posted on the event bus as typed events. PK and mike start, end, gift
 * and result messages are wrapped and posted directly. Route messages open their embedded url
 * through RouteUtils, rank messages are parsed and posted as RoomRank, and room-activity updates
 * post a bare Event. A mike application is refused through a server request when the top activity
 * isn't AvActivity or the sender isn't the current live uid. Unknown types and cmds are dropped.
 */
package com.welvivel.zidan.avsdk.activity.custommsg

import com.android.baselib.AppManger
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.GsonUtil
import com.android.baselib.util.event.Event
import com.android.baselib.util.event.EventBusUtil
import com.android.baselib.util.log.LogUtil
import com.teltato.mugua.route.RouteUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.live.AvActivity
import com.welvivel.zidan.avsdk.activity.live.bean.PKBean
import io.rong.imlib.model.Message

object DispatchRtcMsg {

    internal val TAG = "DispatchRtcMsg"

    val RtcType_Pk = "pkinfo"
    val RtcType_Mike = "mikeinfo"

    val MsgTypePkStart = "zego_pk_start"
    val MsgTypePkEnd = "zego_pk_end"
    val MsgTypePkResult = "zego_pk_result"
    val MsgTypePkGift = "zego_pk_gift"
    val MsgTypeMikeStart = "zego_mike_start"
    val MsgTypeMikeEnd = "zego_mike_end"


    val CmdType_PkApply = "zegopkapply"
    val CmdType_PkAccept = "zegopkaccept"
    val CmdType_PkReject = "zegopkreject"
    val CmdType_MikeApply = "zegomikeapply"
    val CmdType_MikeReject = "zegomikereject"

    val RouteType = "route"

    val RoomRanksType = "roomranks"

    /**
     * Declared var, unlike the other type constants, so it can be reassigned at runtime.
     */
    var UpdateRoomActsType = "liveactsupdated"


    /**
     * 统一在这里的消息监听，
     * 进行各种分发
     */
    @JvmStatic
    fun disptchCustomMessage(message: Message?) {
        if (null == message || null == message.content) {
            return
        }

        val content = message.getContent()
        // The cast is unchecked: content of any other message class throws ClassCastException here
        // instead of returning.
        val customizeMsg = content as CustomizeChatRoomMessage
        LogUtil.i(TAG, "收到的RTC消息：${customizeMsg}")

        val type = customizeMsg.type
        if (type.isNullOrBlank())
            return

        if (type == RtcType_Pk) { //pk的消息

            val cmd = customizeMsg.cmd
            if (cmd.isNullOrBlank())
                return

            LogUtil.i(TAG, "PK->" + customizeMsg.cmd)
            // Any cmd other than the three PK commands falls through without posting an event.
            if (customizeMsg.cmd == CmdType_PkApply) {
                //收到PK的请求
                EventBusUtil.sendEvent(PkApplyEventk(customizeMsg))
            } else if (customizeMsg.cmd == CmdType_PkAccept) {
                //PK的请求被接受
                EventBusUtil.sendEvent(PkAcceptEvent(customizeMsg))
            } else if (customizeMsg.cmd == CmdType_PkReject) {
                //PK被拒绝了
                EventBusUtil.sendEvent(PkRejectEvent(customizeMsg))
            }

        } else if (type == RtcType_Mike) { //监听连麦信令

            val cmd = customizeMsg.cmd
            if (cmd.isNullOrBlank())
                return
            LogUtil.i(TAG, "连麦->" + customizeMsg.cmd)
            if (customizeMsg.cmd == CmdType_MikeApply) {
                //收到连麦的请求
                var activity = AppManger.getAppManger().topActivity
                // With no top activity the application is neither refused nor posted.
                if (activity == null) return

                //不在直播页面中的，直接拒绝连麦
                if (activity !is AvActivity) {
                    // The message's targetId becomes the anchor of the rejection request; a null
                    // targetId throws at the non-null assertion.
                    val broadcasterId = message!!.targetId //主播的ID，拒绝消息发给他
                    sendRejectMikeMsg(broadcasterId!!)
                    return
                }

                // Only an application whose sender equals AULiveApplication.currLiveUid reaches
                // the event bus; one from any other sender is refused against targetId.
                if (!message!!.senderUserId.equals(AULiveApplication.currLiveUid)) {
                    //收到了其它的主播的消息
                    val broadcasterId = message!!.targetId //主播的ID，拒绝消息发给他
                    sendRejectMikeMsg(broadcasterId!!)

                    return
                }
                EventBusUtil.sendEvent(MikeApplyEventk(customizeMsg))

            } else if (customizeMsg.cmd == CmdType_MikeReject) {
                //连麦申请被拒绝了
                EventBusUtil.sendEvent(MikeRejectEvent(customizeMsg))
            }

        } else if (type == MsgTypePkStart) {

            EventBusUtil.sendEvent(PkStartEvent(customizeMsg))

        } else if (type == MsgTypePkEnd) {

            EventBusUtil.sendEvent(PkEndEvent(customizeMsg))

        } else if (type == MsgTypePkGift) {

            EventBusUtil.sendEvent(PkGiftEvent(customizeMsg))

        } else if (type == MsgTypePkResult) {

            EventBusUtil.sendEvent(PkResultEvent(customizeMsg))

        } else if (type == MsgTypeMikeStart) {

            EventBusUtil.sendEvent(MikeStartEvent(customizeMsg))

        } else if (type == MsgTypeMikeEnd) {

            EventBusUtil.sendEvent(MikeEndEvent(customizeMsg))

        } else if (type == RouteType) {
            //收到路由信息
            val socketRoute = GsonUtil.toBean(customizeMsg.data, SocketRoute::class.java)

            if (null == socketRoute?.url || socketRoute?.url!!.isBlank()) {
                return
            }
            RouteUtils.parseStr(socketRoute?.url!!)
        } else if (type == RoomRanksType) {
            //排行榜单
            var rankbean = GsonUtil.toBean(customizeMsg.data, RoomRank::class.java)
            if (null == rankbean) {
                return
            }
            // The parsed RoomRank object itself is posted as the event, not wrapped in Event.
            EventBusUtil.sendEvent(rankbean!!)
        } else if (type == UpdateRoomActsType) {
            //直播间的房间活动更新
            EventBusUtil.sendEvent(Event<Any>("UpdateRoomActs", null))
        }
    }


    /**
     * 拒绝用户的连麦
     */
    private fun sendRejectMikeMsg(broadcasterId: String) {
        LogUtil.e(TAG, "收到连麦消息但观众不在直播间，发拒绝连麦消息")
        refuseMike(broadcasterId)
    }

    fun refuseMike(anchor: String?) {
        // A null or blank anchor returns before any request is built.
        if (anchor.isNullOrBlank()) return

        val map: HashMap<String, String> = HashMap()
        map.put("anchor", anchor)
        // Sends a map with the single entry anchor to mikereject; success and failure are only
        // logged, and nothing is returned to the caller.
        ApiHelper.serverApi().mikereject(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<PKBean>() {
                override fun onSuccess(t: PKBean) {
                    LogUtil.i(TAG, t.msg)
                }

                override fun onFails(msg: String?) {
                    LogUtil.i(TAG, msg)
                }
            })
    }

}
