/*
 * Carries out app-level route actions. handle compares the action type of the RouteActionContext
 * bound through setContext against RouteUtils constants and runs the first matching branch. That
 * branch opens a page, changes account or follow state, or controls the live room. Values come
 * from the params map, and branches that need a uid or other value return silently when it is
 * missing or blank. setContext must run before handle; otherwise mRouteContext is null, no branch
 * matches and nothing happens.
 */
package com.teltato.mugua.route

import android.Manifest
import com.alibaba.android.arouter.launcher.ARouter
import com.android.baselib.AppManger
import com.android.baselib.route.RouterHub
import com.android.baselib.util.SystemPageAction
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.avsdk.activity.live.AvActivity
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoActivity
import com.welvivel.zidan.v2.account.AccountManger
import com.welvivel.zidan.v2.chat.PrivateChatActivityV2
import com.welvivel.zidan.v2.home.HomeActivity
import com.welvivel.zidan.v2.rank.FansContributionRankActivity
import com.welvivel.zidan.v2.route.LoginNavigationCallbackImpl
import com.welvivel.zidan.v2.userhome.UserHomeActivity

import java.util.HashMap

/**
 * 路由动作实现类
 * app/xxx
 */
class RouteAppAction : IRouteAction {

    private val TAG = "RouteAppAction"

    /**
     * Set by setContext, which RouteActionContext's init calls; handle reads it on every call to
     * choose a branch.
     */
    private var mRouteContext: RouteActionContext? = null

    private val VIDEO_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    )

    /**
     * rawStr is not read here; only the context's action type and params decide what happens, and
     * an unmatched action type falls through with no effect.
     */
    override fun handle(rawStr: String, params: HashMap<String, String>) {

        if (mRouteContext?.actionType == RouteUtils.ACTION_OPENSETTINGS) {

            SystemPageAction.toAppDetailSettingPage()
        } else if (mRouteContext?.actionType == RouteUtils.ACTION_EXIT) {
            AppManger.getAppManger().exitApp()

        } else if (mRouteContext?.actionType == RouteUtils.ACTION_LOGOUT) {
            AccountManger.logout()

        } else if (mRouteContext?.actionType == RouteUtils.ACTION_HOME) {
            //到用户主页
            val uid = params["uid"]
            // The top activity is checked before uid, so with no top activity nothing happens even
            // when uid is valid.
            val topActivity = AppManger.getAppManger().getTopActivity() ?: return
            if (uid.isNullOrBlank()) {
                return
            } else {
                UserHomeActivity.toUserHomePage(topActivity, uid)
            }
        } else if (mRouteContext?.actionType == RouteUtils.ACTION_CHATLIST) {
            //到消息tab页面
            HomeActivity.toHomePage(HomeActivity.TAB_MSG)

        } else if (mRouteContext?.actionType == RouteUtils.ACTION_CHAT) {
            //到私聊页面
            val uid = params["uid"] ?: return
            PrivateChatActivityV2.toPrivateChatV2(uid)

        } else if (mRouteContext?.actionType == RouteUtils.ACTION_LIVE) {
            //到直播间
            val uid = RouteUtils.toURLDecoder(params["uid"])
            val url = RouteUtils.toURLDecoder(params["url"])
            val nickname = RouteUtils.toURLDecoder(params["nickname"])
            val face = RouteUtils.toURLDecoder(params["face"])
            val grade = RouteUtils.toURLDecoder(params["grade"])

            // All five values are URL-decoded before this check, so an encoded value that is
            // present still passes; if any one is null or blank, the room is not entered.
            if (uid.isNullOrBlank() ||
                url.isNullOrBlank() ||
                nickname.isNullOrBlank() ||
                face.isNullOrBlank() ||
                grade.isNullOrBlank()
            ) {
                return
            }
            // The argument order differs from the decode order: uid, face, nickname, url, grade.
            AvActivity.enterRoom(uid, face, nickname, url, grade)

        } else if (mRouteContext?.actionType == RouteUtils.ACTION_CLOSELIVE) {
            //离开直播间
            val activity = AppManger.getAppManger().getTopActivity() ?: return
            // Only acts when the live room is in front; from any other page the whole route is
            // ignored, including the follow-up route.
            if (activity !is AvActivity) {
                return
            }
            //如果是主播，关闭直播视频
            if (activity.isBroadcaster()) {
                // Broadcasters stop their video first, while viewers go straight on to the
                // follow-up route.
                activity.onCloseVideo()
            }
            //关闭直播间，打开链接
            val url = params["route"]
            if (url.isNullOrBlank()) {
                return
            }
            // The route param is decoded once and fed back into RouteUtils.parseStr, so this
            // action chains to another route; for example, route=%2Fapp%2Fx arrives as /app/x.
            RouteUtils.parseStr(RouteUtils.toURLDecoder(url))


        } else if (mRouteContext?.actionType == RouteUtils.ACTION_PROFILE) {
            //我的资料
            HomeActivity.toHomePage(HomeActivity.TAB_MINE)

        } else if (mRouteContext?.actionType == RouteUtils.ACTION_EDITPROFILE) {
            //编辑个人信息    /app/editprofile
            AppManger.getAppManger().startActivity(ModifyUserInfoActivity::class.java)

        } else if (mRouteContext?.actionType == RouteUtils.ACTION_SETTINGS) {
            //系统设置
            ARouter.getInstance()
                .build(RouterHub.App_Setting)
                .navigation(null, LoginNavigationCallbackImpl())
        } else if (mRouteContext?.actionType == RouteUtils.ACTION_ADDATTEN) {
            //添加关注    /app/addatten?uid=
            val uid = params["uid"] ?: return
            // An already-followed uid is skipped, so no follow request is made and no toast
            // appears; the lambda passed to follow shows the success toast.
            if (FollowUtil.isFollow(uid)) {
                return
            }
            FollowUtil.follow(uid, {
                ToastUtils.show("关注成功")
            })

        } else if (mRouteContext?.actionType == RouteUtils.ACTION_REMOVEATTEN) {
            //取消关注 /app/removeatten?uid=
            val uid = params["uid"] ?: return
            // Mirrors the follow branch: unfollow is only requested for a uid that is currently
            // followed.
            if (!FollowUtil.isFollow(uid)) {
                return
            }
            FollowUtil.unFollow(uid, {
                ToastUtils.show("取消关注成功")
            })

        } else if (mRouteContext?.actionType == RouteUtils.ACTION_CONTRIBUTION) {
            //打开用户排行榜  /app/contribution?uid=
            val uid = params["uid"] ?: return
            // A non-numeric uid opens nothing; the round trip normalises digits, e.g. "007"
            // becomes "7".
            val pageUid = uid.toIntOrNull() ?: return
            FansContributionRankActivity.toFansContributionRankPage(pageUid.toString())

            //打开用户资料的礼物弹层  /app/sendgiftshow
        } else if (mRouteContext?.actionType == RouteUtils.ACTION_SENDGIFT_SHOW) {
            // The gift panel opens only when the live room is the top activity; otherwise the
            // route does nothing.
            val activity = AppManger.getAppManger().getTopActivity() ?: return
            if (activity is AvActivity) {
                activity.onShowGift()
            }
        }
    }

    /**
     * Called from RouteActionContext's init. This instance keeps only one context, so a later
     * context replaces the earlier one.
     */
    override fun setContext(context: RouteActionContext) {
        mRouteContext = context
    }
}
