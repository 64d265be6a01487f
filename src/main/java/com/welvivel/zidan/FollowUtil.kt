/*
 * Follows and unfollows users through the server API and keeps the followed uids in atten_uids,
 * which isFollow reads. follow skips the request when the uid is already listed. On a stat 200
 * reply it adds the uid, sends the followed user a private Rong text notice, then calls the
 * success callback. unFollow removes the uid on stat 200. Any other stat, or a failed request,
 * goes to the failure callback, which by default shows a toast.
 */
package com.welvivel.zidan

import android.net.Uri

import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.v2.account.AccountManger

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

object FollowUtil {

    private const val TAG = "FollowUtil"
    /**
     * A public, mutable list of uids treated as followed. follow adds one entry and unFollow
     * removes one, each only on a stat 200 reply. isFollow answers from this list alone.
     */
    @JvmField
    var atten_uids = ArrayList<String>()

    /**
     * The default failure handler shows the given message as a toast.
     */
    private val mFaileHandle: (String) -> Unit = {
        ToastUtils.show(it)
    }

    /**
     * 关注
     */
    @JvmStatic
    @JvmOverloads
    fun follow(
        uid: String,
        followSuccess: (BaseBean) -> Unit,
        followFail: (String) -> Unit = mFaileHandle
    ) {
        //已经关注了,不再发起
        if (isFollow(uid)) {
            // This early return calls neither callback, so a caller waiting on one gets no reply
            // for an already followed uid.
            return
        }

        val map = HashMap<String, String>()
        // The API takes the target uid under the key u.
        map["u"] = uid
        ApiHelper.serverApi().addAtten(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean>() {
                override fun onSuccess(t: BaseBean) {
                    // Only stat 200 counts as success. The uid is cached before the notice is sent
                    // and before followSuccess runs, so isFollow already returns true inside that
                    // callback.
                    if (t.stat == 200) {
                        atten_uids.add(uid)
                        //发送关注消息
                        doSendAttentMsg(uid)
                        followSuccess.invoke(t)
                    } else {
                        followFail.invoke(t.msg)
                    }
                }

                override fun onFails(msg: String) {
                    followFail.invoke(msg)
                }
            })

    }

    /**
     * 取消关注
     */
    @JvmStatic
    @JvmOverloads
    fun unFollow(
        uid: String,
        unFollowSuccess: (BaseBean) -> Unit,
        unFollowFail: (String) -> Unit = mFaileHandle
    ) {
        val map = HashMap<String, String>()
        map["u"] = uid
        ApiHelper.serverApi().removeAtten(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean>() {
                override fun onSuccess(t: BaseBean) {
                    if (t.stat == 200) {
                        // ArrayList.remove drops only the first matching entry and does nothing if
                        // the uid was not listed.
                        atten_uids.remove(uid)
                        unFollowSuccess.invoke(t)
                    } else {
                        unFollowFail.invoke(t.msg)
                    }
                }

                override fun onFails(msg: String) {
                    unFollowFail.invoke(msg)
                }

            })
    }

    /**
     * 是否已关注
     */
    @JvmStatic
    fun isFollow(uid: String?): Boolean {
        // A null or empty uid is never treated as followed.
        if (uid.isNullOrEmpty()) {
            return false
        }

        return atten_uids.contains(uid)
    }

    /**
     * 用融云发送关注消息
     */
    @JvmStatic
    fun doSendAttentMsg(target_uid: String) {
        // Without a client instance the notice is skipped silently.
        if (RongIMClient.getInstance() == null) {
            return
        }
        val accountInfo = AccountManger.getAccountInfo()
        val textMessage =
            TextMessage.obtain("${accountInfo?.nickname}关注了你了哦！")
        // Sender info is read from the account on each call. A missing account leaves uid, name
        // and avatar null, and a missing face leaves only the avatar null.
        textMessage.userInfo =
            UserInfo(
                AccountManger.getAccountInfo()?.uid,
                AccountManger.getAccountInfo()?.nickname,
                AccountManger.getAccountInfo()?.face?.let { Uri.parse(it) }
            )
        val message = Message.obtain(target_uid, Conversation.ConversationType.PRIVATE, textMessage)
        RongIMClient.getInstance()
            .sendMessage(message, "", "", object : IRongCallback.ISendMessageCallback {
                override fun onAttached(p0: Message?) {

                }

                override fun onSuccess(p0: Message?) {
                    LogUtil.i(TAG, "发送关注消息成功")
                }

                // Send errors are only logged. follow has already called its callback by then, so
                // a failed notice never reaches the caller.
                override fun onError(p0: Message?, p1: RongIMClient.ErrorCode?) {
                    LogUtil.e(TAG, "发送关注消息出错：${p1?.message}")
                }
            })
    }
}
