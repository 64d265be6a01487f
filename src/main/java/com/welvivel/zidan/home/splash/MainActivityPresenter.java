/*
 * Runs the splash screen's startup. It asks the model for launch data and, on status 200, copies
 * keys, flags and versions into app-wide static fields and stored preferences, then either sends
 * the user to login or loads the follow list, connects chat and shows the start-page ad. A failed
 * launch request triggers one host lookup, whose results are saved and applied before the launch
 * request is repeated; alreadyRequest makes any later failure only show a toast. Gift data is
 * refreshed when the server's gift version differs from the local one, so privateChatGiftAbout
 * must save that version before checkGiftVersion reads it.
 */
package com.welvivel.zidan.home.splash;

import android.net.Uri;
import android.text.TextUtils;

import com.android.baselib.config.AppConfig;
import com.android.baselib.config.ConfigKeys;
import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.event.EventBusUtil;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.talvalia.utils.MobileConfig;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.FollowUtil;
import com.welvivel.zidan.avsdk.activity.entity.UidListEntity;
import com.welvivel.zidan.avsdk.badwordfilter.BadWordDownloadHelper;
import com.welvivel.zidan.avsdk.gift.entity.GiftAllEntity;
import com.welvivel.zidan.entity.HostInfo;
import com.welvivel.zidan.entity.LoginUserEntity;
import com.welvivel.zidan.entity.UserInfo;
import com.welvivel.zidan.home.AppStoreEntity;
import com.welvivel.zidan.home.UpDateEntityEvent;
import com.welvivel.zidan.v2.login.LoginActivityV2;
import com.welvivel.zidan.v2.rongcloud.RongIMUtils;

import io.rong.imkit.RongIM;

import java.util.Arrays;
import java.util.List;

public class MainActivityPresenter extends BasePresenter<MainActivity> implements MainContract.Presenter {
    /**
     * All network calls and their callbacks go through this model instance.
     */
    private final MainActivityModel mainActivityModel ;
    /**
     * Set once the host lookup starts, so a failed launch request falls back to getNewHost at most
     * once per presenter.
     */
    private boolean alreadyRequest;

    public MainActivityPresenter() {
        mainActivityModel = new MainActivityModel();
    }

    @Override
    public String getHttpTag() {
        return mainActivityModel.HTTPTAG;
    }

    /**
     * APP启动时获取启动数据
     */
    @Override
    public void getAppLanuchData() {
        mainActivityModel.getAppLanuchData(new Action1<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null body is dropped silently, and so is a reply that arrives after the view
                // has detached, before any state is changed.
                if (userInfo == null){
                    return;
                }
                if (!isViewAttached()) {
                    return;
                }
                // On any status other than 200, the server message is shown, cookies are cleared
                // and no settings or navigation follow.
                if (userInfo.getStat() != 200){
                    ToastUtils.show(userInfo.getMsg() == null?"":userInfo.getMsg());
                    AULiveApplication.removeAllCookie();
                    return;
                }

                // The chat GIF option is the inverse of the server flag: is_show_guizu_gif of 1
                // stores false, any other value stores true.
                AppConfig.getConfigurator().getAppConfigs().put(ConfigKeys.OPEN_CHATGIF,!(userInfo.getIs_show_guizu_gif() == 1));

                // These static values are read elsewhere in the app, so they are set before the
                // later steps that may use them.
                AULiveApplication.agortcKey = userInfo.getAgortc_key();
                AULiveApplication.authHeadStr = userInfo.getAuthhead();

                //敏感词
                if ((int)SPUtils.get(AppConfig.getApplicationContext(),"piaoke","BADWORD_VERSION",-1)
                        < userInfo.filter_version) {
                    // Reached when the saved filter version is lower than the server's, e.g. saved
                    // 3 and server 5; with nothing saved the default -1 lets any version of 0 or
                    // more through.
                    LogUtil.i(getClass().getSimpleName(), "--- 更新敏感词版本 --->");
                    if (isViewAttached()) {
                        BadWordDownloadHelper.downFile(userInfo.filterurl, userInfo.filter_version);
                    }
                }

                //设置IM聊天贵族 礼物
                privateChatGiftAbout(userInfo);


                // 礼物版本
                checkGiftVersion();

                // 上架应用商店 审核开关
                appStoreReviewSwitch(userInfo);

                // 升级
                AULiveApplication.updateApkEntity = userInfo.upnew;
                // Home shows it when it opens; with no release the event's entity is null and replaces an older one.
                UpDateEntityEvent updateEvent = new UpDateEntityEvent();
                updateEvent.entity = userInfo.upnew;
                EventBusUtil.sendStickyEvent(updateEvent);

                // No user object means no valid session: the user goes to login and the splash
                // screen closes.
                if (userInfo.getUserinfo() == null) {
                    LoginActivityV2.toLoginActivity();
                    getView().finish();
                }else {
                    // Both calls run only when a user is present; the ad is loaded with the
                    // server's start-page data.
                    getAttenList(userInfo.getUserinfo());
                    loginInfoAbout(userInfo);
                    getView().loadingAd(userInfo.startpage);
                }
            }

            @Override
            public void onFail(String msg) {
                // 只做一次请求
                if (alreadyRequest){
                    // Second failure, after a host lookup already ran: only the message is shown,
                    // so the two methods cannot loop.
                    ToastUtils.show(msg);
                }else {
                    // First failure: fetch new hosts, which calls getAppLanuchData again on
                    // success.
                    getNewHost();
                }
            }
        });
    }


    /**
     * 获取关注列表
     */
    public void getAttenList(LoginUserEntity userEntity) {
        // Without a uid there is nothing to query and the shared follow set is left unchanged.
        if (userEntity == null || TextUtils.isEmpty(userEntity.getUid())){
            return;
        }

        mainActivityModel.getAttentionList(userEntity.getUid(), new Action1<UidListEntity>() {
            @Override
            public void onSuccess(UidListEntity obj) {
                // The shared set is replaced rather than merged, so it holds exactly the server's
                // comma-separated uids, e.g. "4,9" gives two entries.
                FollowUtil.atten_uids.clear();
                String[] uids = obj.getUids().split(",");
                if (uids != null && uids.length > 0) {
                    List<String> uidlist = Arrays.asList(uids);
                    FollowUtil.atten_uids.addAll(uidlist);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
            }
        });
    }




    /**
     * 获取新域名
     */
    private void getNewHost() {
        LogUtil.e(getHttpTag(),"--- 获取新域名 --->");
        // Set before the request, so a failed launch request during or after this lookup only
        // shows a toast.
        alreadyRequest = true;
        mainActivityModel.getNewHost(new Action1<HostInfo>() {
            @Override
            public void onSuccess(HostInfo hostInfo) {
                // Each host value is saved only when non-empty, so an empty field keeps the
                // previously saved value.
                if (hostInfo.getPhone() != null && !TextUtils.isEmpty(hostInfo.getPhone())) {
                    SPUtils.put("releasehostV2", hostInfo.getPhone());
                }

                if (hostInfo.getImg() != null && !TextUtils.isEmpty(hostInfo.getImg())) {
                    SPUtils.put("imagehost", hostInfo.getImg());
                }
                if (hostInfo.getDomain() != null && !TextUtils.isEmpty(hostInfo.getDomain())) {
                    SPUtils.put("domain", hostInfo.getDomain());
                }
                if (hostInfo.getUpimg() != null && !TextUtils.isEmpty(hostInfo.getUpimg())) {
                    SPUtils.put("uploadimage", hostInfo.getUpimg());
                }
                // The live configuration takes the three values as received, then the launch
                // request is repeated against them.
                AppConfig.getConfigurator()
                        .withReleaseHost(hostInfo.getPhone())
                        .withDomain(hostInfo.getDomain())
                        .withImageHost(hostInfo.getImg());
                getAppLanuchData();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * sdk接入相关
     */
    // 登录相关信息
    private void loginInfoAbout(UserInfo userInfo) {
        // The device token comes from the top-level reply; the user is stored and chat is
        // connected with its own IM token only when the uid is non-empty.
        if (userInfo != null && userInfo.getUserinfo() != null) {
            LoginUserEntity userEntity = userInfo.getUserinfo();
            userEntity.setDevice_token(userInfo.getToken());
            if (userEntity != null && userEntity.getUid() != null && !TextUtils.isEmpty(userEntity.getUid())) {
                AULiveApplication.setUserInfo(userEntity);
                RongIMUtils.connect(userEntity.getIm_token());
            }
        }
        // Registers the current user's uid, nickname, avatar and signature with the application.
        AULiveApplication.setMyselfUserInfo(userInfo.getUserinfo().getUid(), userInfo.getUserinfo().getNickname(), userInfo.getUserinfo().getFace(), userInfo.getUserSig());
        // Any exception from the chat SDK or from parsing the avatar URI is swallowed, so startup
        // continues.
        try {
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(userInfo.getUserinfo().getUid(), userInfo.getUserinfo().getNickname(), Uri.parse(userInfo.getUserinfo().getFace())));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }
        } catch (Exception e) {

        }
    }

    // 贵族/礼物 的相关信息
    private void privateChatGiftAbout(UserInfo data) {
        if (data == null){
            return;
        }

        // Chat grade and send price for IM, plus short-video and live-upload settings, are kept in
        // static fields.
        AULiveApplication.imtokengrade = data.imtokengrade;
        AULiveApplication.imtokensendprice = data.imtokensendprice;

        // Saved as a string, e.g. 12 becomes "12", because checkGiftVersion compares it as text
        // with the local version.
        SPUtils.put("current_service_gift_version", data.gift_version + "");

        AULiveApplication.show_shortvideo_pay = data.show_shortvideo_pay;
        AULiveApplication.uplive_url = data.getUplive_url();
    }

    /**
     * 上架应用商店 审核开关
     */
    private void appStoreReviewSwitch(UserInfo data) {
        if (data == null){
            return;
        }

        MobileConfig.getMobileConfig(AppConfig.getApplicationContext());
        // Read from the manifest meta-data; list entries only apply when their channel equals this
        // value.
        String channel = MobileConfig.getAppMetaData(AppConfig.getApplicationContext(), "UMENG_CHANNEL");

        // Only server entries whose versonCode equals this exact value change is_show_live.
        int nowversioncode = 20230321;
        if (data.appstore != null) {
            if (data.appstore.versonCode == nowversioncode) {
                AULiveApplication.is_show_live = data.appstore.is_show;
            }
        }
        // A list entry matching both version and channel overrides the single appstore value; when
        // several match, the last wins, and with no match the earlier value stays.
        if (data.appstore_list != null) {
            for (AppStoreEntity a : data.appstore_list) {
                if (a.versonCode == nowversioncode) {
                    if (a.channel != null && a.channel.equals(channel)) {
                        AULiveApplication.is_show_live = a.is_show;
                    }
                }
            }
        }
    }

    /**
     * 检查礼物 数据是否需要刷新
     */
    public void checkGiftVersion() {
        LogUtil.i(getHttpTag(),"检查礼物数据更新");
        String local_gift_version = (String) SPUtils.get("local_gift_version","");
        GiftAllEntity.getInstance();
        final String currentGiftVersion = (String) SPUtils.get("current_service_gift_version", "");

        // Any difference triggers a refresh, e.g. local "7" and server "8" sends "7" to the model;
        // with neither saved, both are "" and nothing is requested.
        if (!currentGiftVersion.equals(local_gift_version)) {
            mainActivityModel.updataGiftData(local_gift_version, new Action1<String>() {
                @Override
                public void onSuccess(String obj) {
                    LogUtil.i(getHttpTag(),"礼物数据更新成功");
                    // currentGiftVersion was read before the request, so the recorded version is
                    // the one that was compared; the returned data is saved next to it.
                    SPUtils.put( "local_gift_version", currentGiftVersion);
                    SPUtils.put("local_gift_date", obj);
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.i(getHttpTag(),"礼物数据更新失败");
                    ToastUtils.show(msg);
                }
            });
        }
    }








}
