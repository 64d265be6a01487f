/*
 * Wraps the live room's server requests for AvActivity, covering PK battles between anchors, mic
 * linking with viewers and the room's own enter, heartbeat and leave steps. Each method builds a
 * fresh string map of form fields and sends it through ApiHelper.serverApi(). It applies
 * Transformer.switchSchedulers() and subscribes with a CommonSubscriber whose onSuccess and
 * onFails split the answer. Results go out by one of three routes: a call on the view, only while
 * isViewAttached holds; a lambda from the caller, with no attachment check; or a write to shared
 * state, namely the cached user info or RoomManger's list. No method returns a value or keeps the
 * result of subscribe, so nothing here can cancel a request once it is sent.
 */
package com.welvivel.zidan.avsdk.activity.live

import android.annotation.SuppressLint
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.entity.MemberListEntity
import com.welvivel.zidan.avsdk.activity.entity.RoomNumEntity
import com.welvivel.zidan.avsdk.activity.live.bean.PKBean
import com.welvivel.zidan.avsdk.activity.live.bean.PKStartBean
import com.welvivel.zidan.avsdk.home.EnterRoomEntity
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogListEntity
import com.welvivel.zidan.entity.RoomActBean

import java.util.HashMap

class AvActivityPresenter : BasePresenter<AvActivity>() {

    /**
     * The other anchor's uid goes out as the "anchor" field, as in every PK call below. A
     * successful answer's rtmp_url is what the view starts the PK with, and it is dropped if the
     * view has detached meanwhile.
     */
    fun agreePK(anchor: Int) {
        val map = HashMap<String, String>()
        map["anchor"] = anchor.toString()
        ApiHelper.serverApi().pkAccept(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {
                    override fun onSuccess(t: PKBean) {
                        if (isViewAttached) {
                            view.startPK(t.rtmp_url)
                        }
                    }

                    // On failure startPK is never called, so the view stays out of PK and only
                    // sees the toast.
                    override fun onFails(msg: String) {
                        ToastUtils.show(msg)
                    }
                })
    }

    fun refusePK(anchor: Int) {
        val map = HashMap<String, String>()
        map["anchor"] = anchor.toString()
        ApiHelper.serverApi().pkReject(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {

                    override fun onFails(msg: String) {
                        ToastUtils.show(msg)
                    }

                    // A successful rejection needs no follow-up here; only a failure is reported.
                    override fun onSuccess(t: PKBean) {
                    }
                })
    }

    /**
     * Unlike agreePK, the PKStartBean goes straight to the caller's lambda with no isViewAttached
     * check, so the lambda must cope with a finished activity. On failure the lambda is never
     * called, and the message is toasted instead.
     */
    @SuppressLint("CheckResult")
    fun pkStart(othersideUid: Int, onRequestSuccess: ((PKStartBean) -> Unit)) {
        val map = HashMap<String, String>()
        map["anchor"] = othersideUid.toString()
        ApiHelper.serverApi().pkStart(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKStartBean>() {

                    override fun onSuccess(t: PKStartBean) {
                        onRequestSuccess(t)
                    }

                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                    }
                })
    }

    /**
     * The server is told the PK with othersideUid is over. Only a failure surfaces, as a toast;
     * the empty onSuccess means a successful answer changes nothing on the client.
     */
    @SuppressLint("CheckResult")
    fun pkEnd(othersideUid: Int) {
        val map = HashMap<String, String>()
        map["anchor"] = othersideUid.toString()
        ApiHelper.serverApi().pkEnd(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<BaseBean>() {

                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                    }

                    override fun onSuccess(t: BaseBean) {

                    }
                })
    }

    /**
     * A null or blank uid returns before any request, so onResult is never called. For example,
     * uid "" sends nothing. After this check uid is smart-cast to String for the map.
     */
    fun getPkResult(uid: String?, otherSideUid: String, onResult: ((EnterRoomEntity.PkData) -> Unit)) {
        if (uid.isNullOrBlank()) {
            return
        }
        val map = HashMap<String, String>()
        map["liveuid"] = uid
        // liveuid carries this room's uid and pkanchor the opponent's uid.
        map["pkanchor"] = otherSideUid
        ApiHelper.serverApi().getPkResult(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<EnterRoomEntity.PkData>() {
                    override fun onSuccess(t: EnterRoomEntity.PkData) {
                        LogUtil.i("获取PK结果成功:$t")
                        onResult(t)
                    }

                    // Failure is only logged, so a caller waiting on onResult gets no signal that
                    // the result will not come.
                    override fun onFails(msg: String) {
                        LogUtil.e("TTTT", "获取PK结果失败：$msg")
                    }
                })

    }

    fun mikeapply(audienceUid: Int, mikeApplyRequestSuccess: ()->Unit) {
        val map = HashMap<String, String>()
        map["uid"] = audienceUid.toString()
        ApiHelper.serverApi().mikeapply(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {
                    // The server's msg is toasted for any answer, but the callback fires only on
                    // stat 200. For example, an answer with stat 400 shows its msg and leaves
                    // mikeApplyRequestSuccess uncalled.
                    override fun onSuccess(t: PKBean) {
                        ToastUtils.show(t.msg)
                        if (t.stat == 200) {
                            mikeApplyRequestSuccess.invoke()
                        }
                    }

                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                    }
                })
    }

    fun agreeMike(anchor: String?, agreeCallback: (PKBean)->Unit) {
        // A null or blank anchor means no request and no callback.
        if (anchor.isNullOrBlank()) {
            return
        }
        val map = HashMap<String, String>()
        map["anchor"] = anchor
        ApiHelper.serverApi().mikeaccept(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {
                    // The whole PKBean goes to the caller without a stat check, so the caller
                    // decides what a non-200 answer means.
                    override fun onSuccess(t: PKBean) {
                        agreeCallback.invoke(t)
                    }

                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                    }
                })
    }

    fun refuseMike(anchor: String?) {
        if (anchor.isNullOrBlank()) {
            return
        }
        val map = HashMap<String, String>()
        map["anchor"] = anchor
        ApiHelper.serverApi().mikereject(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {
                    // The server's msg is toasted on every answer, whether it accepted the
                    // rejection or refused it.
                    override fun onSuccess(t: PKBean) {
                        ToastUtils.show(t.msg)
                    }

                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun mikePublishStreamSuccess(anchor: String?) {
        // A blank anchor skips the roomMikeStart call, so the server never hears that the stream
        // is up.
        if (anchor.isNullOrBlank()) {
            return
        }
        val map = HashMap<String, String>()
        map["anchor"] = anchor
        ApiHelper.serverApi().roomMikeStart(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<BaseBean>() {
                    override fun onSuccess(t: BaseBean) {
                        // The answer is only logged under the view's TAG, and only while the view
                        // is attached, since TAG is read from the view.
                        if (isViewAttached) {
                            LogUtil.i(view.TAG, t.msg)
                        }
                    }

                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun mikeStop(anchorUid: String, mikeuid: String) {
        // Both ids are sent as given, with no blank check as in agreeMike or refuseMike. A success
        // needs no follow-up here.
        val map = HashMap<String, String>()
        map["anchor"] = anchorUid
        map["mikeuid"] = mikeuid
        ApiHelper.serverApi().roomMikeEnd(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<BaseBean>() {
                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                    }

                    override fun onSuccess(t: BaseBean) {

                    }
                })

    }

    /**
     * live/enter for a viewer. The room's figures go to the view; a refusal (the live has ended, the viewer
     * was kicked out of the room) or a failure goes to onEnterRoomFail.
     */
    fun enterRoom(liveUid: String) {
        val map = HashMap<String, String>()
        map["liveuid"] = liveUid
        ApiHelper.serverApi().enterRoom(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<EnterRoomEntity>() {
                    override fun onSuccess(t: EnterRoomEntity) {
                        // A detached view drops the answer entirely. Otherwise stat 200 means the
                        // viewer entered, and any other stat passes the server's msg as the
                        // reason.
                        if (!isViewAttached) return
                        if (t.stat == 200) {
                            view.onEnterRoom(t)
                        } else {
                            view.onEnterRoomFail(t.msg)
                        }
                    }

                    override fun onFails(msg: String?) {
                        // A transport failure goes to the same onEnterRoomFail as a refusal, so
                        // the view handles both on one path.
                        if (isViewAttached) {
                            view.onEnterRoomFail(msg)
                        }
                    }
                })
    }

    /**
     * room/ping, the room's heartbeat (the anchor's keeps the live open, a viewer's keeps the viewer in the
     * member list). The member count and income it answers go to the view.
     */
    fun livePing(liveUid: String) {
        val map = HashMap<String, String>()
        map["liveuid"] = liveUid
        ApiHelper.serverApi().livePing(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<RoomNumEntity>() {
                    override fun onSuccess(t: RoomNumEntity) {
                        // A non-200 answer is ignored without a log, and a failure is only logged.
                        // A missed beat therefore never reaches the view, which keeps its last
                        // figures.
                        if (t.stat == 200 && isViewAttached) {
                            view.onRoomPing(t)
                        }
                    }

                    override fun onFails(msg: String?) {
                        LogUtil.e("AvActivityPresenter", "心跳失败：$msg")
                    }
                })
    }

    /** live/barrage: the line as a barrage, at its price; the server sends it to the room's members. */
    fun barrage(liveUid: String, content: String) {
        val map = HashMap<String, String>()
        map["liveuid"] = liveUid
        map["content"] = content
        ApiHelper.serverApi().barrage(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<RoomNumEntity>() {
                    override fun onSuccess(t: RoomNumEntity) {
                        // On stat 200 the cached user's diamond and grade are overwritten with the
                        // answer's figures as strings. If no user is cached, the ?. calls skip
                        // both writes. Any other stat toasts the server's msg, and the cached
                        // figures stay as they were.
                        if (t.stat == 200) {
                            AULiveApplication.getUserInfo()?.setDiamond("${t.diamond}")
                            AULiveApplication.getUserInfo()?.setGrade("${t.grade}")
                        } else {
                            ToastUtils.show(t.msg)
                        }
                    }

                    override fun onFails(msg: String?) {
                        LogUtil.e("AvActivityPresenter", "弹幕失败：$msg")
                    }
                })
    }

    /** live/userlist, first page: the members shown at the top of the room. */
    fun getRoomUserList(liveUid: String) {
        val map = HashMap<String, String>()
        map["liveuid"] = liveUid
        // The page is always "1"; no later pages are requested here.
        map["page"] = "1"
        ApiHelper.serverApi().roomUserList(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<MemberListEntity>() {
                    override fun onSuccess(t: MemberListEntity) {
                        if (t.stat == 200 && isViewAttached) {
                            view.onRoomUserList(t)
                        }
                    }

                    override fun onFails(msg: String?) {
                        LogUtil.e("AvActivityPresenter", "获取观众列表失败：$msg")
                    }
                })
    }

    /** live/managelist: the room's managers fill RoomManger's list, which the user card reads. */
    fun getManageList(liveUid: String) {
        val map = HashMap<String, String>()
        map["liveuid"] = liveUid
        ApiHelper.serverApi().managelist(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<UserInfoDialogListEntity>() {
                    override fun onSuccess(t: UserInfoDialogListEntity) {
                        // A non-200 answer returns before clear(), so the previous managers stay.
                        // A 200 answer replaces the list: three entries with one null uid leave
                        // two uids, and a null list leaves it empty.
                        if (t.stat != 200) return
                        val mangerList = RoomManger.getManger().mangerList
                        mangerList.clear()
                        t.list?.forEach { entity -> entity.uid?.let { mangerList.add(it) } }
                    }

                    override fun onFails(msg: String?) {
                        LogUtil.e("AvActivityPresenter", "获取管理员列表失败：$msg")
                    }
                })
    }

    /** live/acts: the room's activities, after the server said they changed. */
    fun updateRoomActs(liveUid: String) {
        val map = HashMap<String, String>()
        map["liveuid"] = liveUid
        ApiHelper.serverApi().updateRoomAct(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<RoomActBean>() {
                    override fun onSuccess(t: RoomActBean) {
                        // Only a 200 answer that arrives while the view is attached reaches
                        // onRoomActs. Anything else leaves the shown activities unchanged.
                        if (t.stat == 200 && isViewAttached) {
                            view.onRoomActs(t.acts)
                        }
                    }

                    override fun onFails(msg: String?) {
                        LogUtil.e("AvActivityPresenter", "获取房间活动失败：$msg")
                    }
                })
    }

    /** live/quit: the viewer leaves the room; the room is already gone when the answer comes. */
    fun quitRoom(liveUid: String) {
        val map = HashMap<String, String>()
        map["liveuid"] = liveUid
        ApiHelper.serverApi().quitLive(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<BaseBean>() {
                    // Both outcomes are only logged; no caller or view waits on this answer.
                    override fun onSuccess(t: BaseBean) {
                        LogUtil.i("AvActivityPresenter", "退出直播间：${t.stat}")
                    }

                    override fun onFails(msg: String?) {
                        LogUtil.e("AvActivityPresenter", "退出直播间失败：$msg")
                    }
                })
    }

    /**
     * live/close: the anchor ends the live. onClosed runs when the answer comes, whatever it is, since the
     * live is over for the anchor either way; a refusal is shown.
     */
    fun closeLive(onClosed: (() -> Unit)?) {
        // An empty form is sent, with no liveuid, unlike the other room calls.
        ApiHelper.serverApi().closeLive(HashMap())
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<BaseBean>() {
                    override fun onSuccess(t: BaseBean) {
                        // A refusal is toasted before onClosed runs, so the message is shown ahead
                        // of whatever onClosed does; a null onClosed is skipped.
                        if (t.stat != 200) {
                            ToastUtils.show(t.msg)
                        }
                        onClosed?.invoke()
                    }

                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                        onClosed?.invoke()
                    }
                })
    }
}
