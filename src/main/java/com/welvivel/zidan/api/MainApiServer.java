/*
 * Declares the Retrofit contract the app uses to talk to its backend, along with a few URL
 * constants read from AppConfig. Each abstract method binds one relative path to an HTTP verb. GET
 * methods turn a caller-built map into query parameters, and methods marked FormUrlEncoded and
 * POST send the map as form fields, so a caller fills a map, calls the method on a
 * Retrofit-created implementation and gets back a parsed entity. Most methods return RxJava
 * Observables, which under Retrofit's RxJava adapter send the request only when subscribed;
 * msgCheck, canChatCheck, shortvideoDianzan and shortvideoCommzan return Retrofit Calls that the
 * caller must execute or enqueue itself. Several paths are declared more than once with different
 * return types, so one response can be read as different entity shapes.
 */
package com.welvivel.zidan.api;

import com.android.baselib.config.AppConfig;
import com.android.baselib.config.ConfigKeys;
import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity;
import com.welvivel.zidan.avsdk.activity.entity.MemberListEntity;
import com.welvivel.zidan.avsdk.activity.entity.RoomNumEntity;
import com.welvivel.zidan.avsdk.activity.entity.ShareCallBackEntity;
import com.welvivel.zidan.avsdk.activity.entity.UidListEntity;
import com.welvivel.zidan.avsdk.activity.live.bean.PKBean;
import com.welvivel.zidan.avsdk.activity.live.bean.PKStartBean;
import com.welvivel.zidan.avsdk.activity.live.bean.SyncTimeBean;
import com.welvivel.zidan.avsdk.chat.KouFeiEntity;
import com.welvivel.zidan.avsdk.gift.entity.BackBagGift;
import com.welvivel.zidan.avsdk.gift.entity.SendGiftEntity;
import com.welvivel.zidan.avsdk.home.EnterRoomEntity;
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogListEntity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankListEntity;
import com.welvivel.zidan.dynamic.bean.DynamicListEntity;
import com.welvivel.zidan.entity.AddDynamic;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.entity.RoomActBean;
import com.welvivel.zidan.entity.UserInfo;
import com.welvivel.zidan.entity.UserInfoList;
import com.welvivel.zidan.entity.UserInfoUploadVideo;
import com.welvivel.zidan.find.entity.FindItemAllEntity;
import com.welvivel.zidan.find.littlevideo_player.PlayCallBackEntity;
import com.welvivel.zidan.find.littlevideo_player.VideoDanmuEntity;
import com.welvivel.zidan.find.littlevideo_player.toprankfragment.ReciveGiftListEntity;
import com.welvivel.zidan.find.littlevideo_square.VideoSquareListEntity;
import com.welvivel.zidan.home.listener.IMTokenEntity;
import com.welvivel.zidan.nearby.entity.NearbyListEntity;
import com.welvivel.zidan.notify.entity.NotifyListEntity;
import com.welvivel.zidan.register.entity.UpLoadFaceEntity;
import com.welvivel.zidan.userinfo.mymoney.MyMoneyEntity;
import com.welvivel.zidan.v2.bean.MineBean;
import com.welvivel.zidan.v2.bean.RankBean;
import com.welvivel.zidan.xiangmu.entity.CommentListEntity;
import com.welvivel.zidan.xiangmu.entity.XiangMuListEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Relative paths here have no leading slash, so Retrofit resolves them against the path of the
 * base URL given when the Retrofit instance is built, not against the host root. Map arguments
 * must not hold null keys or values, because Retrofit rejects them with an
 * IllegalArgumentException while building the request. Non-String values in the Object-valued maps
 * are turned into text by the converter's string conversion, which is toString by default. The
 * nested Upload paths are plain mutable statics, not constants, so they cannot appear in
 * annotations and any code may reassign them.
 */
public interface MainApiServer {

    /**短视频更新上传地址*/
    class Upload {
        /**短视频更新上传地址*/
        public static String ShortVideoUpload="shortvideo/upload";
        /**短视频更新封面上传地址*/
        public static String ShortVideoCoverUpload="shortvideo/upcover";
    }

    /**
     * RoomIncomeTop is a compile-time constant, which is what lets roomIncomeRank use it inside
     * its GET annotation. The fields below call methods, so they are not constants and could not
     * be used that way. Like every interface field, this one is implicitly public static final.
     */
    String RoomIncomeTop = "live/tops";//房间收入排行
    /**
     * Computed once, when the interface is first initialized, and never recomputed, so a host
     * changed in AppConfig later is not reflected. The concatenation inserts no separator, so the
     * text of getAppHost is followed directly by wcq. A null host would give the text nullwcq.
     */
    String Pay_Url = AppConfig.getAppHost() + "wcq";
    /**
     * Uses the same one-time concatenation as Pay_Url with shop/noble appended, so a host of h/
     * gives h/shop/noble.
     */
    String ShowNoble_Url = AppConfig.getAppHost()+"shop/noble";
    /**
     * Casting getConfig's result to Object selects String.valueOf(Object), which turns a null into
     * the text null instead of throwing. A host value of x/ therefore gives x/face/, and a missing
     * one gives nullface/.
     */
    String IMAGE_ROOT_URL = String.valueOf((Object) AppConfig.getConfig(ConfigKeys.IMAGES_HOST)) + "face/";
    /**
     * Unlike its neighbours, this casts directly to String. A null setting stays null rather than
     * becoming text. A value of another type throws ClassCastException during interface
     * initialization, which surfaces as ExceptionInInitializerError on first use of the
     * interface's fields.
     */
    String IMAGE_ROOT_URL2 = ((String) AppConfig.getConfig(ConfigKeys.IMAGES_HOST));
    /**
     * Applies the same conversion as IMAGE_ROOT_URL with gift/ in place of face/. Both share the
     * IMAGES_HOST prefix and differ only in the last segment, so x/ gives x/gift/.
     */
    String GIFT_ROOT_URL = String.valueOf((Object) AppConfig.getConfig(ConfigKeys.IMAGES_HOST)) + "gift/";
    /**
     * Built from the app host in the same way as Pay_Url and ending in room/pk. Because it is
     * computed by a method call, it is fixed at class initialization and cannot be used in an
     * annotation.
     */
    String PkSelectUrl = AppConfig.getAppHost() + "room/pk";


    /**
     * 获得后台测试面板控制数据
     * @return
     */
    @GET("other/xx")
    Observable<ResponseBody> getFaceunity();


    /**
     * 第三方登录
     *
     * @param map oauth 第三方登录
     * @return
     */
    @FormUrlEncoded
    @POST("index/oauth")
    Observable<UserInfo> channleLogin(@FieldMap Map<String, Object> map);

    /**
     * 手机 验证码登录
     *
     * @param map login 手机验证码登录
     * @return
     */
    @FormUrlEncoded
    @POST("index/login")
    Observable<UserInfo> phoneLogin(@FieldMap Map<String, String> map);

    /**
     * 修改用户信息
     *
     * @param map modify 修改用户信息
     * @return
     */
    @FormUrlEncoded
    @POST("profile/modify")
    Observable<String> modify(@FieldMap Map<String, String> map);

    /**
     * 注册 注册详细信息
     *
     * @param map detail 注册详细信息
     * @return
     */
    @FormUrlEncoded
    @POST("reg/detail")
    Observable<UserInfo> registerDetail(@FieldMap Map<String, String> map);

    /**
     * 修改密码 验证码
     *
     * @param map sendpwdsms 修改密码验证码
     * @return
     */
    @FormUrlEncoded
    @POST("reg/sendpwdsms")
    Observable<BaseBean> sendpwdsms(@FieldMap Map<String, String> map);

    /**
     * 内置IM聊天，繁忙检测接口
     *
     * @return
     */
    @GET("msg/check")
    Call<BaseBean> msgCheck(@QueryMap Map<String, String> map);

    /**
     * 内置IM聊天，检测用户是否可以聊天
     *
     * @return
     */
    @GET("msg/checkAuth")
    Call<BaseBean> canChatCheck(@QueryMap Map<String, String> map);


    /**
     * 修改用户资料接口
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("profile/save")
    Observable<ModifyUserInfo> modifyUserInfo(@FieldMap Map<String, String> map);

    /**
     * 问题反馈
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("other/idea")
    Observable<BaseBean> idea(@FieldMap Map<String, String> map);

    /**
     * 联系小秘书
     *
     * @param map
     * @return
     */
    @GET("other/contact")
    Observable<BaseBean> otherContact(@QueryMap Map<String, String> map);

    /**
     * 绑定支付宝
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("profile/bind_pay")
    Observable<BaseBean> profileBindPay(@FieldMap Map<String, String> map);

    /**
     * 绑定微信
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("profile/bind_weixin")
    Observable<BaseBean> profilebindWeixin(@FieldMap Map<String, String> map);

    /**
     * 兑换接口
     *
     * @param map
     * @return
     */
    @GET("pay/exchange")
    Observable<UserInfo> payExchange(@QueryMap Map<String, String> map);

    /***
     * 设置是否接受PK邀请
     * @param map
     * @return
     */
    @GET("profile/setpk")
    Observable<UserInfo> profileSetpk(@QueryMap Map<String, String> map);

    /**
     * 获取我的余额
     *
     * @return
     */
    @GET("pay/get_curr_money")
    Observable<MyMoneyEntity> payGetCurrMoney();


    /***
     * 获取本地储存的礼物信息
     * @param map
     * @return
     */
    @GET("index/sync")
    Observable<UserInfo> getLanuchData(@QueryMap HashMap<String, String> map);

    /***
     * 获取PK后的结果
     * @param map
     * @return
     */
    @GET("room/pkresult")
    Observable<EnterRoomEntity.PkData> getPkResult(@QueryMap Map<String, String> map);


    /***
     * 获取礼物商城数据
     * @param map
     * @return
     */
    @GET("gift/mall")
    Observable<String> getGiftData(@QueryMap HashMap<String, String> map);


    /***
     * 支付宝下单回调
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("pay/success")
    Observable<String> paySuccess(@FieldMap Map<String, String> map);


    /***
     * 微信下单请求
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("pay/wxorder")
    Observable<BaseBean> payWxorder(@FieldMap Map<String, String> map);

    /**
     * 背包数据请求
     *
     * @return
     */
    @GET("gift/my")
    Observable<BackBagGift> getBackbag();


    /**
     * 背包礼物发送
     *
     * @param map
     * @return
     */
    @GET("gift/mysend")
    Observable<SendGiftEntity> sendBackbagGift(@QueryMap Map<String, String> map);

    /**
     * 周星榜请求
     *
     * @param map
     * @return
     */
    @GET("live/weekrank")
    Observable<TopRankListEntity> weekRank(@QueryMap Map<String, String> map);

    /**
     * 日星粉丝贡献榜
     *
     * @param map
     * @return
     */
    @GET("live/dayrank")
    Observable<TopRankListEntity> dayRank(@QueryMap Map<String, String> map);

    /**
     * 房间收入排行
     *
     * @param map
     * @return
     */
    @GET(RoomIncomeTop)
    Observable<TopRankListEntity> roomIncomeRank(@QueryMap Map<String, String> map);


    /**
     * 退出直播间
     */
    @GET("live/quit")
    Observable<BaseBean> quitLive(@QueryMap Map<String, String> map);

    /**
     * 模拟登陆
     */
    @GET("invite/laren")
    Observable<BaseBean> invite(@QueryMap Map<String, Object> map);

    /**
     * 关闭桌面红包
     *
     * @return
     */
    @GET("profile/quit")
    Observable<BaseBean> profileQuit();

    /**
     * 关闭桌面红包
     *
     * @return
     */
    @GET("profile/quit")
    Observable<BaseBean> quit();

    /**
     * PK开始检测
     *
     * @param map
     * @return
     */
    @GET("room/pkstart")
    Observable<PKStartBean> pkStart(@QueryMap Map<String, String> map);

    /**
     * PK拒绝 1
     *
     * @param map
     * @return
     */
    @GET("room/pkreject")
    Observable<PKBean> pkReject(@QueryMap Map<String, String> map);

    /**
     * PK接受
     *
     * @param map
     * @return
     */
    @GET("room/pkaccept")
    Observable<PKBean> pkAccept(@QueryMap Map<String, String> map);

    /**
     * PK结束
     *
     * @param map
     * @return
     */
    @GET("room/pkend")
    Observable<PKBean> pkEnd(@QueryMap Map<String, String> map);

    /**
     * Takes no arguments, so every call issues the same GET room/syncservertime, and the body is
     * parsed into SyncTimeBean.
     */
    @GET("room/syncservertime")
    Observable<SyncTimeBean> syncTime();

    /**
     * 开麦申请
     * @param map
     * @return
     */
    @GET("room/mikeapply")
    Observable<PKBean> mikeapply(@QueryMap Map<String, String> map);

    /**
     * 开麦同意
     * @param map
     * @return
     */
    @GET("room/mikeaccept")
    Observable<PKBean> mikeaccept(@QueryMap Map<String, String> map);
    /**
     * 开麦拒绝
     * @param map
     * @return
     */
    @GET("room/mikereject")
    Observable<PKBean> mikereject(@QueryMap Map<String, String> map);

    /**
     * 连麦开始
     * @param map
     * @return
     */
    @GET("room/mikestart")
    Observable<BaseBean> roomMikeStart(@QueryMap Map<String, String> map);

    /**
     * 连麦结束
     * @param map
     * @return
     */
    @GET("room/mikeend")
    Observable<BaseBean> roomMikeEnd(@QueryMap Map<String, String> map);

    /**
     * 更新直播状态
     *
     * @return
     */
    @GET("room/updatelivestate")
    Observable<BaseBean> updatelivestate();

    /**
     * 主播日榜
     *
     * @return
     */
    @GET("tops/anchorday")
    Observable<RankBean> anchorDay();

    /**
     * 主播小时榜
     *
     * @return
     */
    @GET("tops/anchorhour")
    Observable<RankBean> anchorHour();

    /**
     * 主播周榜
     *
     * @return
     */
    @GET("tops/anchorweek")
    Observable<RankBean> anchorWeek();

    /**
     * 主播月榜
     *
     * @param map
     * @return
     */
    @GET("tops/anchormonth")
    Observable<RankBean> anchorAll(@QueryMap Map<String, String> map);

    /***
     * 玩家日榜
     * @return
     */
    @GET("tops/wanjiaday")
    Observable<RankBean> wanjiaDay();

    /**
     * 玩家周榜
     *
     * @return
     */
    @GET("tops/wanjiaweek")
    Observable<RankBean> wanjiaWeek();

    /**
     * 玩家月榜
     *
     * @return
     */
    @GET("tops/wanjiamonth")
    Observable<RankBean> wanjiaAll(@QueryMap Map<String, String> map);

    /**
     * 高手PK榜
     *
     * @return
     */
    @GET("tops/pkplayer")
    Observable<RankBean> pkPlayer();

    /**
     * 主播PK榜
     *
     * @return
     */
    @GET("tops/pkanchor")
    Observable<RankBean> pkAnchor();

    /**
     * 连胜榜
     *
     * @return
     */
    @GET("tops/pkconsecutive")
    Observable<RankBean> pkConsecutive();

    /**
     * 添加公屏动态
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("dynamic/submit")
    Observable<AddDynamic> sendDynamicText(@FieldMap Map<String, Object> map);

    /**
     * 发布评论
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("dynamic/addcomm")
    Observable<BaseBean> addcomm(@FieldMap Map<String, String> map);

    /**
     * 点赞动态
     *
     * @param map
     * @return
     */
    @GET("dynamic/dianzan")
    Observable<BaseBean> dianzanDynamic(@QueryMap Map<String, String> map);


    /**
     * 动态广场
     *
     * @param map
     * @return
     */
    @GET("dynamic")
    Observable<DynamicListEntity> dynamic(@QueryMap Map<String, String> map);

    /**
     * 我的动态
     *
     * @param map
     * @return
     */
    @GET("dynamic/my")
    Observable<DynamicListEntity> dynamicMy(@QueryMap Map<String, String> map);

    /**
     * 另外用户的动态
     *
     * @param map
     * @return
     */
    @GET("dynamic/other")
    Observable<DynamicListEntity> dynamicOther(@QueryMap Map<String, String> map);

    /**
     * 动态的评论广场
     *
     * @param map
     * @return
     */
    @GET("dynamic/comm")
    Observable<CommentListEntity> dynamicCommon(@QueryMap Map<String, String> map);

    /**
     * 动态播放计数
     *
     * @param map
     * @return
     */
    @GET("dynamic/play")
    Observable<PlayCallBackEntity> dynamicPlay(@QueryMap Map<String, String> map);

    /**
     * 动态举报
     *
     * @param map
     * @return
     */
    @GET("dynamic/report")
    Observable<BaseBean> dynamicReport(@QueryMap Map<String, String> map);

    /**
     * 关注接口请求
     *
     * @param map
     * @return
     */
    @GET("atten")
    Observable<UserInfoDialogListEntity> atten(@QueryMap Map<String, String> map);

    /**
     * 好友拒绝
     *
     * @return
     */
    @GET("friend/reject")
    Observable<BaseBean> friendReject(@QueryMap Map<String, String> map);

    /**
     * 好友删除
     *
     * @return
     */
    @GET("friend/del")
    Observable<BaseBean> friendDelete(@QueryMap Map<String, String> map);

    /**
     * 同意好友
     *
     * @param map
     * @return
     */
    @GET("friend/agree")
    Observable<BaseBean> friendAgree(@QueryMap Map<String, String> map);

    /**
     * 获取直播间分享信息
     * @param map
     * @return
     */
    @GET("share")
    Observable<ShareCallBackEntity> getShareMsgInfo(@QueryMap Map<String, String> map);

    /**
     * 分享获取奖励
     * @param map
     * @return
     */
    @GET("share/success")
    Observable<BaseBean> shareSuccess(@QueryMap Map<String, String> map);

    /**
     * 举报
     *
     * @return
     */
    @GET("live/report")
    Observable<BaseBean> report(@QueryMap Map<String, String> map);

    /**
     * 管理员列表
     *
     * @return
     */
    @GET("live/managelist")
    Observable<UserInfoDialogListEntity> managelist(@QueryMap Map<String, String> map);

    /**
     * 设置管理员
     *
     * @return
     */
    @GET("live/manage")
    Observable<UidListEntity> setManger(@QueryMap Map<String, String> map);

    /**
     * 踢出管理员
     *
     * @return
     */
    @GET("live/kickout")
    Observable<UidListEntity> kickout(@QueryMap Map<String, String> map);

    /**
     * 设置禁言
     *
     * @return
     */
    @GET("live/gag")
    Observable<UidListEntity> setGag(@QueryMap Map<String, String> map);

    /**
     * 房间用户列表
     *
     * @return
     */
    @GET("live/userlist")
    Observable<MemberListEntity> roomUserList(@QueryMap Map<String, String> map);
    /**
     * 房间用户列表
     *
     * @return
     */
    @GET("live/userlist")
    Observable<TopRankListEntity> roomOnline(@QueryMap Map<String, String> map);

    /**
     * 房间心跳
     *
     * @return
     */
    @GET("room/ping")
    Observable<RoomNumEntity> livePing(@QueryMap Map<String, String> map);

    /**
     * 房间弹幕
     *
     * @return
     */
    @GET("live/barrage")
    Observable<RoomNumEntity> barrage(@QueryMap Map<String, String> map);


    /**
     * 直播关闭上报
     * @param map
     * @return
     */
    @GET("live/close")
    Observable<BaseBean> closeLive(@QueryMap Map<String, String> map);

    /**
     * 房间过滤消息
     *
     * @return
     */
    @GET("other/filtermsg")
    Observable<RoomNumEntity> filterMsg(@QueryMap Map<String, String> map);

    /**
     * 房间过滤广告
     *
     * @return
     */
    @GET("other/adfilter")
    Observable<EnterRoomEntity> adFilter(@QueryMap Map<String, String> map);

    /**
     * 房间过滤广告
     *
     * @return
     */
    @GET("other/forbid")
    Observable<EnterRoomEntity> forbid(@QueryMap Map<String, String> map);


    /**
     * 解锁和贴边
     *
     * @return
     */
    @GET("live/acts")
    Observable<RoomActBean> updateRoomAct(@QueryMap Map<String, String> map);

    /**
     * 首页获取公告
     *
     * @return
     */
    @GET("index/imtoken")
    Observable<IMTokenEntity> imToken(@QueryMap Map<String, String> map);

    /**
     * 首页删除公告
     *
     * @return
     */
    @GET("index/estate_del")
    Observable<BaseBean> indexEstateDel(@QueryMap Map<String, String> map);


    /**
     * 关注中获取用户列表
     *
     * @return
     */
    @GET("atten/sync")
    Observable<UidListEntity> getAttenList(@QueryMap HashMap<String, String> map);

    /**
     * 粉丝列表
     *
     * @return
     */
    @GET("fans")
    Observable<UserInfoDialogListEntity> fansList(@QueryMap Map<String, String> map);

    /**
     * 关注接口
     *
     * @return
     */
    @GET("atten/add")
    Observable<BaseBean> addAtten(@QueryMap Map<String, String> map);

    /**
     * 取消关注接口
     *
     * @return
     */
    @GET("atten/del")
    Observable<BaseBean> removeAtten(@QueryMap Map<String, String> map);

    /**
     * 用户个人信息
     *
     * @return
     */
    @GET("home")
    Observable<UserInfo> getUserInfo(@QueryMap Map<String, String> map);

    /**
     * 抢红包
     *
     * @return
     */
    @GET("gift/redbaglist")
    Observable<UserInfoDialogListEntity> redbaglist(@QueryMap Map<String, String> map);

    /**
     * 查看用户个人信息
     *
     * @return
     */
    @GET("home/userinfo")
    Observable<UserInfoList> homeUserInfoCall(@QueryMap Map<String, String> map);
    /**
     * Sends the same GET home/userinfo as homeUserInfoCall and parses the same UserInfoList type.
     * Despite the names, both return an Observable, so either one is subscribed to in the same
     * way.
     */
    @GET("home/userinfo")
    Observable<UserInfoList> homeUserInfoObservable(@QueryMap Map<String, String> map);

    /**
     * 个人信息
     *
     * @return
     */
    @GET("profile")
    Observable<MineBean> mine();

    /**
     * 视频认证
     *
     * @return
     */
    @GET("profile/videoauth")
    Observable<UserInfoUploadVideo> videoAuth();

    /*私聊消耗金币的接口*/
    @GET("msg/consume")
    Observable<KouFeiEntity> privateConsume(@QueryMap Map<String, String> map);

    /**
     * 首页各个界面的通用接口
     */

    @GET("live/news")
    Observable<AVListEntity> homeNews(@QueryMap Map<String, String> map);

    /**
     * Like homeNews, these home-list methods share the AVListEntity response type, so a single
     * consumer can handle any of them. They differ only in path and in the query map the caller
     * passes.
     */
    @GET("live/check")
    Observable<AVListEntity> homeCheck(@QueryMap Map<String, String> map);

    /**
     * Fetches live/hot using the same caller-built query map and the same AVListEntity shape as
     * the other home lists.
     */
    @GET("live/hot")
    Observable<AVListEntity> homeHot(@QueryMap Map<String, String> map);

    /**
     * Fetches the live/atten list. It is distinct from the atten and atten/add paths, which hit
     * other resources and return other types.
     */
    @GET("live/atten")
    Observable<AVListEntity> homeAtten(@QueryMap Map<String, String> map);

    /**
     * Fetches live/hide and parses it as AVListEntity like its neighbours, so the response must
     * carry the same fields.
     */
    @GET("live/hide")
    Observable<AVListEntity> homeHide(@QueryMap Map<String, String> map);

    /**
     * Issues the same GET home request with the same UserInfo return type as getUserInfo, so both
     * methods yield the same result for the same map.
     */
    @GET("home")
    Observable<UserInfo> home(@QueryMap Map<String, String> map);


    /**
     * Lists from the shipin path reuse AVListEntity, the same shape as the live home lists.
     */
    @GET("shipin")
    Observable<AVListEntity> shipin(@QueryMap Map<String, String> map);

    /**
     * The shipin play report is parsed into ShareCallBackEntity, the type also used by shipinZan
     * and several share endpoints, so callers read its result through that type.
     */
    @GET("shipin/play")
    Observable<ShareCallBackEntity> shipinPlay(@QueryMap Map<String, String> map);

    /**
     * searchRecommend and searchRecommendV2 target the same live/recommend path. This one sends no
     * query parameters, and the next one adds whatever the caller's map holds.
     */
    @GET("live/recommend")
    Observable<AVListEntity> searchRecommend();

    /**
     * With an empty map this produces the same request as searchRecommend, because Retrofit
     * appends nothing for an empty QueryMap.
     */
    @GET("live/recommend")
    Observable<AVListEntity> searchRecommendV2(@QueryMap Map<String, String> map);

    /**
     * The return type is fully qualified because the imported simple name UserInfoDialogListEntity
     * refers to the class in the userinfo package. Search results use a different class of the
     * same name from the search package, and swapping the two would change which fields are
     * parsed.
     */
    @GET("live/search")
    Observable<com.welvivel.zidan.avsdk.search.UserInfoDialogListEntity> search(@QueryMap Map<String, String> map);


    /**
     * Sends GET shipin/zan with the caller's map and reads the result as ShareCallBackEntity
     * rather than BaseBean.
     */
    @GET("shipin/zan")
    Observable<ShareCallBackEntity> shipinZan(@QueryMap Map<String, String> map);
    /**
     * 创建房间
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("live/begin")
    Observable<UpLoadFaceEntity> createRoom(@FieldMap Map<String, String> map);


    /**
     * Sends GET find with the caller's map and parses the body into FindItemAllEntity.
     */
    @GET("find")
    Observable<FindItemAllEntity> find(@QueryMap Map<String, String> map);


    /**
     * Entering a room returns EnterRoomEntity. adFilter and forbid return the same type, and its
     * nested PkData is what getPkResult yields, so changes to that class affect all four methods.
     */
    @GET("live/enter")
    Observable<EnterRoomEntity> enterRoom(@QueryMap Map<String, String> map);

    //注册请求接口
    @FormUrlEncoded
    @POST("reg/sign")
    Observable<UserInfo> register(@FieldMap Map<String, Object> map);

    /**
     * Sends a form-encoded POST to reg/resetpwd, with the caller's map as the body fields and the
     * outcome read as BaseBean. The related sendpwdsms posts to a separate path.
     */
    @FormUrlEncoded
    @POST("reg/resetpwd")
    Observable<BaseBean> resetpwd(@FieldMap Map<String, String> map);

    /**
     * Posts to reg/sendsms, a path separate from the reg/sendpwdsms used by sendpwdsms. Both
     * methods read a BaseBean.
     */
    @FormUrlEncoded
    @POST("reg/sendsms")
    Observable<BaseBean> sendRegisterCode(@FieldMap Map<String, String> map);

    /**
     * 视频播放上报
     */
    @GET("shortvideo/play")
    Observable<PlayCallBackEntity> shortvideoPlay(@QueryMap Map<String, String> postData);

    /**
     * 分享上报
     */
    @GET("shortvideo/share")
    Observable<ShareCallBackEntity> getShortvideoShareInfo(@QueryMap Map<String, String> postData);

    /**
     * 赠送礼物
     */
    @GET("shortvideo/dashang")
    Observable<SendGiftEntity> shortVideoSendGift(@QueryMap Map<String, String> postData);

    /**
     * 获取视频广场 家园——本地,和视频Tab广场共用接口
     */
    @GET("shortvideo")
    Observable<VideoSquareListEntity> getShortVideo(@QueryMap HashMap<String, String> postData);

    /**
     * 视频广场
     */
    @GET("home/shortvideo")
    Observable<VideoSquareListEntity> shortvideo(@QueryMap Map<String, String> map);

    /**
     * 获取分享信息请求接口
     */
    @GET("dynamic/share")
    Observable<ShareCallBackEntity> getDynamicShareInfo(@QueryMap Map<String, String> postData);

    /**
     * 上传短视频签名
     */
    @GET("shortvideo/sign")
    Observable<String> shortvideoSign(@QueryMap Map<String, String> map);

    /**
     * 上传短视频保存列表
     */
    @FormUrlEncoded
    @POST("shortvideo/save")
    Observable<BaseBean> shortvideoSave(@FieldMap Map<String, String> map);

    /**
     * 获取我上传的短视频列表
     */
    @GET("shortvideo/my")
    Observable<VideoSquareListEntity> shortvideoMy(@QueryMap Map<String, String> map);

    /**
     * 短视频修改
     */
    @FormUrlEncoded
    @POST("shortvideo/modify")
    Observable<UidListEntity> shortvideoModify(@FieldMap Map<String, String> map);

    /**
     * 获取是否已经付费
     */
    @GET("shortvideo/pay")
    Observable<UidListEntity> shortvideoPay(@QueryMap Map<String, String> map);

    /**
     * 短视频举报
     */
    @GET("shortvideo/report")
    Observable<BaseBean> shortvideoReport(@QueryMap Map<String, String> map);

    /**
     * 短视频分享完成上报
     */
    @GET("shortvideo/sharesucc")
    Observable<BaseBean> shortvideoSharesucc(@QueryMap Map<String, String> map);

    /**
     * 删除短视频
     */
    @GET("shortvideo/delvideo")
    Observable<UidListEntity> shortvideoDelvideo(@QueryMap Map<String, String> map);

    /**
     * 获取短视频礼物列表
     */
    @GET("shortvideo/giftlist")
    Observable<ReciveGiftListEntity> shortvideoGiftList(@QueryMap Map<String, String> map);

    /**
     * 短视频上赞
     */
    @GET("shortvideo/dianzan")
    Call<BaseBean> shortvideoDianzan(@QueryMap Map<String, String> map);

    /**
     * 短视频清空弹幕
     */
    @GET("home/delvdoid")
    Observable<BaseBean> delvdoid(@QueryMap Map<String, String> map);

    /**
     * 获取短视频评论
     */
    @GET("shortvideo/comm")
    Observable<CommentListEntity> shortvideoComm(@QueryMap Map<String, String> map);

    /**
     * 评论添加
     */
    @FormUrlEncoded
    @POST("shortvideo/addcomm")
    Observable<BaseBean> shortvideoAddcomm(@FieldMap Map<String, String> map);

    /**
     * 评论点赞
     */
    @GET("shortvideo/commzan")
    Call<BaseBean> shortvideoCommzan(@QueryMap Map<String, String> map);

    /**
     * 评论删除
     */
    @GET("shortvideo/delcomm")
    Observable<BaseBean> shortvideoDelcomm(@QueryMap Map<String, String> map);

    /**
     * 获取弹幕
     */
    @GET("shortvideo/danmu")
    Observable<VideoDanmuEntity> shortvideoDanmu(@QueryMap Map<String, String> map);

    /*赠送礼物*/
    @GET("gift/send")
    Observable<SendGiftEntity> sendGift(@QueryMap Map<String, String> map);

    /**
     * 删除动态
     */
    @GET("dynamic/del")
    Observable<BaseBean> deleteDynamic(@QueryMap Map<String, String> postData);

    /**
     * 删除动态评论
     */
    @GET("dynamic/delcomm")
    Observable<BaseBean> delcommDynamic(@QueryMap Map<String, String> postData);


    /**
     * 礼物抽奖
     */
    @GET("gift/drawsend")
    Observable<SendGiftEntity> drawsend(@QueryMap Map<String, String> map);


    /**
     * rankFansContribution and rankFansContribution2 issue the same GET tops/contribution. This
     * one parses the body into TopRankListEntity, the type used by weekRank, dayRank and
     * roomIncomeRank.
     */
    @GET("tops/contribution")
    Observable<TopRankListEntity> rankFansContribution(@QueryMap Map<String, String> map);

    /**
     * Reads the same response as RankBean, the type returned by the tops anchor, player and PK
     * boards.
     */
    @GET("tops/contribution")
    Observable<RankBean> rankFansContribution2(@QueryMap Map<String, String> map);

    /**
     * Sends GET home/dianbo and parses it into the userinfo package's UserInfoDialogListEntity,
     * the same type used by fansList and managelist.
     */
    @GET("home/dianbo")
    Observable<UserInfoDialogListEntity> dianbo(@QueryMap Map<String, String> postData);

    /**
     * Sends GET live/noticeallroom and reads the result as SendGiftEntity, the type returned by
     * sendGift and the other gift-sending methods.
     */
    @GET("live/noticeallroom")
    Observable<SendGiftEntity> xiaolaba(@QueryMap Map<String, String> map);


    /**
     * 首页通知
     *
     * @param map
     * @return
     */
    @GET("notify")
    Observable<NotifyListEntity> notify(@QueryMap Map<String, String> map);

    /**
     * 附近的人
     *
     * @param map
     * @return
     */
    @GET("nearby")
    Observable<NearbyListEntity> nearby(@QueryMap Map<String, String> map);

    /**
     * 领取红包
     *
     * @return
     */
    @GET("gift/getredpacket")
    Observable<SendGiftEntity> getredpacket();

    /**
     * 获取红包
     *
     * @return
     */
    @GET("gift/grabredbag")
    Observable<SendGiftEntity> grabredbag(@QueryMap Map<String, String> map);

    /**
     * Sends GET apply/choose. Only a BaseBean comes back, so the caller learns the outcome but
     * receives no list.
     */
    @GET("apply/choose")
    Observable<BaseBean> applyChoose(@QueryMap Map<String, String> map);

    /**
     * applyMyList and applyOtherList share XiangMuListEntity. Which list comes back is decided by
     * the path, and the map supplies the caller's query parameters.
     */
    @GET("apply/my_lists")
    Observable<XiangMuListEntity> applyMyList(@QueryMap Map<String, String> map);

    /**
     * Uses the same entity and map handling as applyMyList, differing only in the
     * apply/other_lists path.
     */
    @GET("apply/other_lists")
    Observable<XiangMuListEntity> applyOtherList(@QueryMap Map<String, String> map);

}
