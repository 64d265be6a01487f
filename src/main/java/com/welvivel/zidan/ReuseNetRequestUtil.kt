/*
 * Holds one-shot network calls that are shared between screens. Each method puts its arguments
 * into a string map and passes the map to one ApiHelper.serverApi() endpoint. It applies the
 * shared Transformer.switchSchedulers() and subscribes with a CommonSubscriber that sends
 * onSuccess to the caller's success lambda and onFails to the failure lambda. Except for
 * loadRoomIncomeRank, the failure lambda defaults to showing the message as a toast. The object
 * keeps no state between calls, and no subscription handle is returned to the caller.
 */
package com.welvivel.zidan

import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.entity.UidListEntity
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankListEntity
import com.welvivel.zidan.entity.UserInfo
import com.welvivel.zidan.find.littlevideo_square.VideoSquareListEntity
import com.welvivel.zidan.xiangmu.entity.CommentListEntity

import java.util.HashMap

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ReuseNetRequestUtil {

    @JvmStatic
    @JvmOverloads
    fun loadUserInfo(
        uid: String, loadUserInfoSuccess: (UserInfo) -> Unit, loadUserInfoFail: (String) -> Unit = {
            ToastUtils.show(it)
        }
    ) {
        val map = HashMap<String, String>()
        // The user id is sent under the key "u". It is not sent as "uid", so renaming the key
        // changes what the endpoint receives.
        map["u"] = uid
        // compose runs before subscribe, so the callbacks below receive results only after the
        // shared scheduler transformer has been applied.
        ApiHelper.serverApi()
            .home(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<UserInfo>() {
                override fun onSuccess(t: UserInfo) {
                    loadUserInfoSuccess.invoke(t)
                }

                // Overriding this means a failing request never toasts twice. The message is shown
                // only by the lambda, which by default is the toast.
                override fun onFails(msg: String) {
                    loadUserInfoFail.invoke(msg)
                }
            })
    }

    /**
     * 主播房间收益排行榜
     */
    @JvmStatic
    fun loadRoomIncomeRank(page: String, liveuid: String, loadSuccess: (TopRankListEntity) -> Unit, loadFail: () -> Unit) {
        // This method has no @JvmOverloads and no default, so every caller must pass loadFail.
        val map = HashMap<String, String>()
        map["page"] = page
        map["liveuid"] = liveuid

        ApiHelper.serverApi().roomIncomeRank(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<TopRankListEntity>() {
                override fun onSuccess(t: TopRankListEntity) {
                    loadSuccess.invoke(t)
                }

                // loadFail gets no message here. The toast below is shown on every failure,
                // whatever the caller does in loadFail.
                override fun onFails(msg: String) {
                    // The caller's cleanup runs before the message is shown.
                    loadFail.invoke()
                    ToastUtils.show(msg)
                }
            })
    }

    /**
     * 删除朋友
     */
    @JvmStatic
    @JvmOverloads
    fun friendDelete(
        uid: String, loadSuccess: (BaseBean) -> Unit, loadFail: (String) -> Unit = {
            ToastUtils.show(it)
        }
    ) {
        val map = HashMap<String, String>()
        // The friend's id goes under the key "user". The endpoint is never given a "uid" key.
        map["user"] = uid

        ApiHelper.serverApi().friendDelete(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object :
                CommonSubscriber<BaseBean>() {
                override fun onSuccess(callback: BaseBean) {
                    loadSuccess.invoke(callback)
                }

                override fun onFails(msg: String) {
                    loadFail.invoke(msg)
                }
            })
    }

    /**
     * 点赞动态
     */
    @JvmStatic
    @JvmOverloads
    fun likeDynamic(
        id: String, loadSuccess: (BaseBean) -> Unit, loadFail: (String) -> Unit = {
            ToastUtils.show(it)
        }
    ) {
        val map: MutableMap<String, String> = HashMap()
        // Only the dynamic's id is sent. The like is posted to the dianzanDynamic endpoint.
        map["id"] = id
        ApiHelper.serverApi().dianzanDynamic(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object :
                CommonSubscriber<BaseBean>() {
                override fun onSuccess(t: BaseBean) {
                    loadSuccess.invoke(t)
                }

                override fun onFails(msg: String) {
                    loadFail.invoke(msg)
                }
            })
    }

    /**
     * 获取动态评论列表
     */
    @JvmStatic
    @JvmOverloads
    fun commDynamic(
        page: String, id: String, loadSuccess: (CommentListEntity) -> Unit, loadFail: (String) -> Unit = {
            ToastUtils.show(it)
        }
    ) {
        val map: MutableMap<String, String> = HashMap()
        // page is passed on as given. The caller tracks and advances it for paging, for example
        // "1" and then "2".
        map["page"] = page
        map["id"] = id
        ApiHelper.serverApi().dynamicCommon(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object :
                CommonSubscriber<CommentListEntity>() {
                override fun onSuccess(t: CommentListEntity) {
                    loadSuccess.invoke(t)
                }

                override fun onFails(msg: String) {
                    loadFail.invoke(msg)
                }
            })
    }

    /**
     * Loads one user's short videos page by page. page and uid go into the map unchanged.
     */
    @JvmStatic
    @JvmOverloads
    fun shortVideo(
        page: String, uid: String, loadSuccess: (VideoSquareListEntity) -> Unit, loadFail: (String) -> Unit = {
            ToastUtils.show(it)
        }
    ) {
        val map = HashMap<String, String>()
        map["page"] = page
        map["uid"] = uid
        ApiHelper.serverApi().getShortVideo(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<VideoSquareListEntity>() {
                // The whole list entity is passed on, and an empty page still counts as success.
                override fun onSuccess(videoSquareListEntity: VideoSquareListEntity) {
                    loadSuccess.invoke(videoSquareListEntity)
                }

                override fun onFails(msg: String) {
                    loadFail.invoke(msg)
                }
            })
    }

    /**
     * 观看视频付费
     * videoid   视频id
     * videouid  拥有视频的用户id
     */
    @JvmStatic
    @JvmOverloads
    fun shortvideoPay(
        videoid: String, videouid: String, loadSuccess: (UidListEntity) -> Unit, loadFail: (String) -> Unit = {
            ToastUtils.show(it)
        }
    ) {
        val map = HashMap<String, String>()
        // videoid names the video, and videouid names the user who owns it. Both are needed for
        // the pay request.
        map["videoid"] = videoid
        map["videouid"] = videouid
        ApiHelper.serverApi().shortvideoPay(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object :
                CommonSubscriber<UidListEntity>() {
                // On success, the UidListEntity from the pay endpoint goes straight to the caller.
                // This method reads none of its fields.
                override fun onSuccess(callback: UidListEntity) {
                    loadSuccess.invoke(callback)
                }

                override fun onFails(msg: String) {
                    loadFail.invoke(msg)
                }
            })
    }

    /**
     * Sends free text to the idea endpoint. Success returns only a BaseBean.
     */
    @JvmStatic
    @JvmOverloads
    fun idea(
        memo: String, loadSuccess: (BaseBean) -> Unit, loadFail: (String) -> Unit = {
            ToastUtils.show(it)
        }
    ) {
        val map = HashMap<String, String>()
        // memo is sent as it is, with no trimming or empty check, so an empty string is still
        // posted.
        map["memo"] = memo
        ApiHelper.serverApi().idea(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object :
                CommonSubscriber<BaseBean>() {
                override fun onSuccess(t: BaseBean) {
                    loadSuccess.invoke(t)
                }

                override fun onFails(msg: String) {
                    loadFail.invoke(msg)
                }
            })
    }
}
