/*
 * Keeps the moderation state for one live room and sends its moderation requests: muting and
 * unmuting, kicking a user out, and granting or revoking room-manager rights. Callers get the
 * instance through getManger, which ties it to the current AvActivity; the muted and manager id
 * lists belong to that instance and are emptied when a broadcaster's activity is destroyed. Each
 * action builds a parameter map keyed by the current live uid and sends it on switched schedulers.
 * On a 200 stat it updates the local list, reports through a callback or toast, and asks the
 * AvActivity to send a room message naming the action.
 */
package com.welvivel.zidan.avsdk.activity.live

import android.app.Activity
import com.android.baselib.AppManger
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.toast.ToastUtils
import com.talvalia.utils.Utils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.entity.UidListEntity
import com.welvivel.zidan.avsdk.activity.qn.lifecycle.LifeCycleUtil
import com.welvivel.zidan.avsdk.activity.qn.lifecycle.listener.SimpleLifecycleListener
import com.welvivel.zidan.entity.LoginUserEntity
import java.lang.ref.WeakReference

class RoomManger {
    private val TAG: String = "RoomManger"

    /**
     * 被禁言的用户Id列表
     */
    private val prohibitSpeakList: MutableList<String> = mutableListOf()

    /**
     * 房间管理员Id列表
     */
    val mangerList: MutableList<String> = mutableListOf()

    /**
     * The AvActivity this instance was created for, if any.
     */
    private var hookedActivity: WeakReference<Activity>? = null

    companion object {
        /**
         * Replaced only inside getManger.
         */
        private var mInstance: RoomManger? = null
        // Created lazily, and created again when a different AvActivity is present, so each room
        // gets fresh lists.
        fun getManger(): RoomManger {
            val current: Activity? = AppManger.getAppManger().findActivity(AvActivity::class.java)
            // Example: the instance is hooked to activity A and the user opens room B, so
            // findActivity returns B, which differs from A, and a new instance with empty lists is
            // made. If no AvActivity is found, current is null and the existing instance is kept.
            if (mInstance == null || (current != null && mInstance!!.hookedActivity?.get() !== current)) {
                synchronized(RoomManger::class.java) {
                    // Checked again under the lock so a thread that waited on it reuses the
                    // instance the previous thread just created instead of replacing it again.
                    if (mInstance == null || (current != null && mInstance!!.hookedActivity?.get() !== current)) {
                        mInstance = RoomManger()
                    }
                }
            }
            return mInstance!!
        }
    }

    /**
     * Runs once per instance; getManger creates a new instance for each new AvActivity. The hook
     * attaches to whatever AvActivity exists at that moment. If none exists, no hook is added for
     * this instance. This block runs before mDefaultFailHandle below is
     * assigned, so nothing here may rely on that default.
     */
    init {
        val activity: Activity? =
            AppManger.getAppManger().findActivity(AvActivity::class.java)
        if (activity != null) {
            hookedActivity = WeakReference(activity)
            LifeCycleUtil.with(
                (activity as AvActivity),
                object : SimpleLifecycleListener() {
                    override fun onDestroy() {
                        // Only a broadcaster's exit empties the lists; for a viewer they stay in
                        // this instance until getManger replaces it.
                        if (activity.isBroadcaster())
                            clear()
                    }
                }
            )
        }
    }

    /**
     * 默认的请求失败处理
     */
    private val mDefaultFailHandle: (String) -> Unit = { msg: String -> ToastUtils.show(msg) }

    /**
     * 用户是否被禁言
     */
    fun isProhibitSpeak(userID: String): Boolean {
        return prohibitSpeakList.contains(userID)
    }

    /**
     * 管理员禁言或解除禁言
     */
    fun prohibitSpeakOrDismiss(
        bannedUserID: String,
        bannedUserNickName: String,
        prohibitSpeakSuccess: (String) -> Unit,
        prohibitSpeakFail: (String) -> Unit = mDefaultFailHandle
    ) {
        // The choice rests only on local state: a user muted before this instance existed is not
        // in the list, so the first call sends a mute request rather than an unmute.
        if (prohibitSpeakList.contains(bannedUserID)) {
            doDismissProhibitSpeak(bannedUserID, bannedUserNickName, prohibitSpeakSuccess, prohibitSpeakFail)
        } else {
            doProhibitSpeak(bannedUserID, bannedUserNickName, prohibitSpeakSuccess, prohibitSpeakFail)
        }
    }

    /**
     * 管理员踢人
     */
    fun kickOutRoom(
        userID: String,
        nickName: String,
        kickOutRoomSuccess: (String) -> Unit,
        kickOutRoomFail: (String) -> Unit = mDefaultFailHandle
    ) {
        // Kicking out keeps no local record, so every call sends a new request.
        doKickOutRoom(userID, nickName, kickOutRoomSuccess, kickOutRoomFail)
    }

    /**
     * 设置管理员
     */
    fun setManger(mangerUserinfo: LoginUserEntity) {
        val map: HashMap<String, String> = hashMapOf()
        map["liveuid"] = AULiveApplication.currLiveUid
        map["user"] = mangerUserinfo.uid
        // The same setManger endpoint both grants and revokes; type 1 grants here and removeManger
        // sends 0.
        map["type"] = "1"
        ApiHelper.serverApi().setManger(map).compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<UidListEntity>() {
                override fun onSuccess(callback: UidListEntity) {
                    if (callback.stat == 200) {
                        var topActivity: Activity? = AppManger.getAppManger().getTopActivity()
                        // If the room screen is no longer on top when the response arrives, the
                        // server change stands but the list update, flag, toast and room message
                        // are all skipped.
                        if (topActivity !is AvActivity) return
                        mangerList.add(mangerUserinfo.uid)
                        // The flag is set on the local activity, whichever user was the target.
                        topActivity.is_manager = true
                        ToastUtils.show("设置成功")
                        // A fresh entity carries only uid, nickname and face, so nothing else from
                        // the caller's object goes into the message.
                        var entity: LoginUserEntity = LoginUserEntity()
                        entity.uid = mangerUserinfo.uid
                        entity.nickname = mangerUserinfo.nickname
                        entity.face = mangerUserinfo.face
                        topActivity.sendManagerAndGagMsg(entity, "manager")
                    } else {
                        Utils.showMessage(callback.msg)
                    }
                }

                override fun onFails(msg: String) {
                    ToastUtils.show(msg)
                }
            })
    }

    /**
     * 删除管理员
     */
    fun removeManger(mangerUserinfo: LoginUserEntity) {
        val map: HashMap<String, String> = hashMapOf()
        map["liveuid"] = AULiveApplication.currLiveUid
        map["user"] = mangerUserinfo.uid
        map["type"] = "0"
        ApiHelper.serverApi().setManger(map).compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<UidListEntity>() {
                override fun onSuccess(callback: UidListEntity) {
                    if (callback.stat == 200) {
                        var topActivity: Activity? = AppManger.getAppManger().getTopActivity()
                        if (topActivity !is AvActivity) return
                        // remove drops a single matching entry.
                        if (mangerList.contains(mangerUserinfo.uid)) mangerList.remove(mangerUserinfo.uid)
                        topActivity.is_manager = false
                        Utils.showMessage("设置成功")
                        var entity: LoginUserEntity = LoginUserEntity()
                        entity.uid = mangerUserinfo.uid
                        entity.nickname = mangerUserinfo.nickname
                        entity.face = mangerUserinfo.face
                        topActivity.sendManagerAndGagMsg(entity, "remove_manager")
                    } else {
                        Utils.showMessage(callback.msg)
                    }
                }

                override fun onFails(msg: String) {
                    ToastUtils.show(msg)
                }
            })
    }

    /**
     * 是否是管理员
     */
    fun isManger(uid: String): Boolean {
        return mangerList.contains(uid)
    }

    /**
     * 清除管理员的列表和禁言列表
     */
    internal fun clear() {
        prohibitSpeakList.clear()
        mangerList.clear()
    }

    /**
     * 管理员禁言
     */
    private fun doProhibitSpeak(
        bannedUserID: String,
        bannedUserNickName: String,
        prohibitSpeakSuccess: (String) -> Unit,
        prohibitSpeakFail: (String) -> Unit
    ) {
        // Without a live uid the method returns silently and neither callback runs, so a caller
        // waiting on one gets no answer.
        if (AULiveApplication.currLiveUid == null || AULiveApplication.currLiveUid!!.isBlank()) return
        val map: HashMap<String, String> = hashMapOf()
        map["liveuid"] = AULiveApplication.currLiveUid!!
        // For setGag the codes run opposite to setManger: 0 mutes, 1 unmutes.
        map["type"] = "0"
        map["user"] = bannedUserID
        ApiHelper.serverApi().setGag(map).compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<UidListEntity>() {
                override fun onSuccess(t: UidListEntity) {
                    if (t.stat == 200) {
                        // The list changes before the success callback, so a caller that checks
                        // isProhibitSpeak from inside the callback already sees the user as muted.
                        prohibitSpeakList.add(bannedUserID)
                        prohibitSpeakSuccess("禁言成功")
                        // The room message goes out after the caller is told, and only if an
                        // AvActivity is found.
                        sendProhibitSpeakMsg(bannedUserID, bannedUserNickName, true)
                    } else {
                        prohibitSpeakFail(t.msg)
                    }
                }

                override fun onFails(msg: String) {
                    prohibitSpeakFail(msg)
                }
            })
    }

    /**
     * 管理员解除禁言
     */
    private fun doDismissProhibitSpeak(
        bannedUserID: String,
        bannedUserNickName: String,
        prohibitSpeakSuccess: (String) -> Unit,
        prohibitSpeakFail: (String) -> Unit
    ) {
        // Same silent return as in doProhibitSpeak when there is no live uid.
        if (AULiveApplication.currLiveUid == null || AULiveApplication.currLiveUid!!.isBlank()) return
        val map: HashMap<String, String> = hashMapOf()
        map["liveuid"] = AULiveApplication.currLiveUid!!
        // Type 1 lifts the mute, the reverse of doProhibitSpeak's 0.
        map["type"] = "1"
        map["user"] = bannedUserID
        ApiHelper.serverApi().setGag(map).compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<UidListEntity>() {
                override fun onSuccess(t: UidListEntity) {
                    if (t.stat == 200) {
                        // Removing an id that is not in the list leaves the list unchanged.
                        prohibitSpeakList.remove(bannedUserID)
                        prohibitSpeakSuccess("解除禁言成功")
                        sendProhibitSpeakMsg(bannedUserID, bannedUserNickName, false)
                    } else {
                        prohibitSpeakFail(t.msg)
                    }
                }

                override fun onFails(msg: String) {
                    prohibitSpeakFail(msg)
                }
            })
    }

    /**
     * 管理员踢人出房间
     */
    private fun doKickOutRoom(
        userID: String,
        nickName: String,
        kickOutRoomSuccess: (String) -> Unit,
        kickOutRoomFail: (String) -> Unit
    ) {
        // Same silent return as the mute calls when there is no live uid.
        if (AULiveApplication.currLiveUid == null || AULiveApplication.currLiveUid!!.isBlank()) return
        val map: HashMap<String, String> = hashMapOf()
        map["liveuid"] = AULiveApplication.currLiveUid!!
        // This endpoint takes the target as useruid, not as user like the setGag and setManger
        // maps.
        map["useruid"] = userID
        ApiHelper.serverApi().kickout(map).compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean>() {
                override fun onSuccess(t: BaseBean) {
                    if (t.stat == 200) {
                        // Example: a nickName of Tom gives 已将Tom踢出直播间.
                        kickOutRoomSuccess("已将${nickName}踢出直播间")
                        sendKickOutRoomMsg(userID, nickName)
                    } else {
                        kickOutRoomFail(t.msg)
                    }
                }

                override fun onFails(msg: String) {
                    kickOutRoomFail(msg)
                }
            })
    }

    internal fun sendKickOutRoomMsg(bannedUserID: String, bannedUserNickName: String) {
        // Uses findActivity rather than the top activity, unlike setManger and removeManger; when
        // no AvActivity is returned, nothing is sent.
        var activity: Activity? = AppManger.getAppManger().findActivity(AvActivity::class.java)
        if (activity is AvActivity) {
            var entity: LoginUserEntity = LoginUserEntity()
            entity.uid = bannedUserID
            // No face is set here, unlike the manager messages built in setManger and
            // removeManger.
            entity.nickname = bannedUserNickName
            activity.sendManagerAndGagMsg(entity, "kickout")
        }
    }

    private fun sendProhibitSpeakMsg(
        bannedUserID: String,
        bannedUserNickName: String,
        isGag: Boolean
    ) {
        var activity: Activity? = AppManger.getAppManger().findActivity(AvActivity::class.java)
        if (activity is AvActivity) {
            var entity: LoginUserEntity = LoginUserEntity()
            entity.uid = bannedUserID
            entity.nickname = bannedUserNickName
            // gag and remove_gag, like kickout, manager and remove_manager elsewhere, are the
            // action types passed to sendManagerAndGagMsg.
            var s: String = if (isGag) "gag" else "remove_gag"
            activity.sendManagerAndGagMsg(entity, s)
        }
    }
}
