package com.welvivel.zidan.avsdk.activity.live

import android.annotation.SuppressLint
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.live.bean.PKBean
import com.welvivel.zidan.avsdk.activity.live.bean.PKStartBean
import com.welvivel.zidan.avsdk.home.EnterRoomEntity

import java.util.HashMap

class AvActivityPresenter : BasePresenter<AvActivity>() {

    /**
     * Accepts a PK from the given anchor. On success the view starts PK with the returned
     * rtmp_url, and failures are toasted.
     */
    fun agreePK(anchor: Int) {
        val map = HashMap<String, String>()
        map["anchor"] = anchor.toString()
        ApiHelper.serverApi().pkAccept(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {
                    override fun onSuccess(t: PKBean) {
                        // The response can arrive after the view has detached, so view is only
                        // touched while it is still attached.
                        if (isViewAttached) {
                            view.startPK(t.rtmp_url)
                        }
                    }

                    override fun onFails(msg: String) {
                        ToastUtils.show(msg)
                    }
                })
    }

    /**
     * Rejects the PK. Success needs no action, and only failures are shown.
     */
    fun refusePK(anchor: Int) {
        val map = HashMap<String, String>()
        map["anchor"] = anchor.toString()
        ApiHelper.serverApi().pkReject(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {

                    override fun onFails(msg: String) {
                        ToastUtils.show(msg)
                    }

                    override fun onSuccess(t: PKBean) {
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun pkStart(othersideUid: Int, onRequestSuccess: ((PKStartBean) -> Unit)) {
        val map = HashMap<String, String>()
        // The other side's uid is sent under the key "anchor".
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
     * Does nothing for a null or blank uid, since it becomes liveuid. Failures are only logged, so
     * onResult may never run.
     */
    fun getPkResult(uid: String?, otherSideUid: String, onResult: ((EnterRoomEntity.PkData) -> Unit)) {
        if (uid.isNullOrBlank()) {
            return
        }
        val map = HashMap<String, String>()
        map["liveuid"] = uid
        map["pkanchor"] = otherSideUid
        ApiHelper.serverApi().getPkResult(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<EnterRoomEntity.PkData>() {
                    override fun onSuccess(t: EnterRoomEntity.PkData) {
                        LogUtil.i("获取PK结果成功:$t")
                        onResult(t)
                    }

                    override fun onFails(msg: String) {
                        LogUtil.e("TTTT", "获取PK结果失败：$msg")
                    }
                })

    }

    /**
     * The server message is toasted whatever the stat. The callback fires only when stat is 200,
     * so any other stat is treated as not applied.
     */
    fun mikeapply(audienceUid: Int, mikeApplyRequestSuccess: ()->Unit) {
        val map = HashMap<String, String>()
        map["uid"] = audienceUid.toString()
        ApiHelper.serverApi().mikeapply(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {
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

    /**
     * Sends nothing for a null or blank anchor. The whole PKBean goes to the callback without a
     * stat check.
     */
    fun agreeMike(anchor: String?, agreeCallback: (PKBean)->Unit) {
        if (anchor.isNullOrBlank()) {
            return
        }
        val map = HashMap<String, String>()
        map["anchor"] = anchor
        ApiHelper.serverApi().mikeaccept(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {
                    override fun onSuccess(t: PKBean) {
                        agreeCallback.invoke(t)
                    }

                    override fun onFails(msg: String?) {
                        ToastUtils.show(msg)
                    }
                })
    }

    /**
     * Sends nothing for a null or blank anchor. The server message is toasted on success.
     */
    fun refuseMike(anchor: String?) {
        if (anchor.isNullOrBlank()) {
            return
        }
        val map = HashMap<String, String>()
        map["anchor"] = anchor
        ApiHelper.serverApi().mikereject(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<PKBean>() {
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
        if (anchor.isNullOrBlank()) {
            return
        }
        val map = HashMap<String, String>()
        map["anchor"] = anchor
        ApiHelper.serverApi().roomMikeStart(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : CommonSubscriber<BaseBean>() {
                    override fun onSuccess(t: BaseBean) {
                        // The log tag comes from the view, so logging happens only while the view
                        // is attached.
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
}
