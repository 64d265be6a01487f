/*
 * Sets up the whole app process and holds the app-wide state that other screens read through
 * static fields. onCreate registers the HTTP interceptors and the library base, then runs
 * initTripartite only when the stored protocol-agreement flag is true; initTripartite starts the
 * crash, analytics, sharing, map, media, IM and routing SDKs, and does so only in the main
 * process. The login user and the av user info are cached in static fields and persisted as JSON
 * through SharedPreferenceTool, loaded lazily when the cache is null. RongIM callbacks defined as
 * inner classes do several jobs: they forward received messages to EventBus or a notification,
 * show a pin/delete menu on conversation long click, and call doQuitV2 when the account is kicked
 * offline. doQuitV2 clears the IM session, cookies and stored user, then returns to login.
 * Location fixes from a one-shot AMap request are kept in mAmapLocation and served by the location
 * getters.
 */
package com.welvivel.zidan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.android.baselib.AppManger;
import com.android.baselib.config.AppConfig;
import com.android.baselib.http.HttpUtils;
import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.interceptor.HeaderInterceptor;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.init.LibInit;
import com.android.baselib.util.AppInfo;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.crash.CustomActivityOnCrash;
import com.android.baselib.util.crash.activity.DefaultErrorActivity;
import com.android.baselib.util.crash.config.CaocConfig;
import com.android.baselib.util.event.EventBusUtil;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.android.baselib.util.versionadapter.oreo_8.NotificationUtils;
import com.downloader.PRDownloader;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.faceunity.nama.FURenderer;
import com.talvalia.utils.DeviceUniqueMarkUtil;
import com.talvalia.utils.JsonParser;
import com.talvalia.utils.MobileConfig;
import com.talvalia.utils.SharedPreferenceTool;
import com.talvalia.utils.TextUtil;
import com.talvalia.utils.Utils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.UserInfo;
import com.welvivel.zidan.avsdk.activity.RongReceiveEvent;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomOVOMessage;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeMsgQueueMessage;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizePKMessage;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeRCTMessage;
import com.welvivel.zidan.avsdk.activity.custommsg.DispatchRtcMsg;
import com.welvivel.zidan.avsdk.activity.custommsg.GiftChatRoomMessage;
import com.welvivel.zidan.avsdk.activity.custommsg.SystemChatRoomMessage;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.activity.msgentity.ChatMsgEntity;
import com.welvivel.zidan.avsdk.activity.zego.ZegoConfig;
import com.welvivel.zidan.avsdk.chat.event.UpDateUnReadEvent;
import com.welvivel.zidan.avsdk.chat.moudle.MyExtensionConfig;
import com.welvivel.zidan.avsdk.chat.moudle.MyExtensionModule;
import com.welvivel.zidan.avsdk.chat.noweixintips.CustomizeTipsMessage;
import com.welvivel.zidan.avsdk.chat.noweixintips.CustomizeTipsMessageItemProvider;
import com.welvivel.zidan.config.SPConstant;
import com.welvivel.zidan.entity.LoginUserEntity;
import com.welvivel.zidan.entity.UpdateApkEntity;
import com.welvivel.zidan.entity.UserInfoList;
import com.welvivel.zidan.home.splash.MainActivity;
import com.welvivel.zidan.msg.WebSocketClient;
import com.welvivel.zidan.tool.FaceunityUtil;
import com.welvivel.zidan.tool.encryption.DecryptInterceptor;
import com.welvivel.zidan.v2.chat.PrivateChatActivityV2;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.login.LoginActivityV2;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.v2.rongcloud.RongIMUtils;
import com.welvivel.zidan.v2.rongim.MessageDataProcessor;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;
import com.welvivel.zidan.views.UpLoadFileWebViewActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.Fragmentation;

import okhttp3.Interceptor;

import update.UpdateAppUtils;

/**
 * Implementing CameraXConfig.Provider makes CameraX take its configuration from getCameraXConfig
 * instead of needing explicit initialisation elsewhere.
 */
public class AULiveApplication extends Application implements CameraXConfig.Provider {
    /**
     * Index of the pin item in mLongClickShowItem; both index fields are final constants so they
     * can serve as case labels in the long-click dialog's switch.
     */
    private final int setConversationToTopPos = 0;
    private final int deleteConversationPos = 1;
    /**
     * A null value is read as "not inside a live room"; MyReceiveMessageListener uses that to
     * decide whether a C2C_UPDATE_USERINFO message refreshes the profile.
     */
    public static String currLiveUid;
    public static String randonvideoUid;
    public static String agortcKey;
    public static AvActivity mAvActivity;
    /**
     * Assigned as the first step of onCreate so getApp returns this instance to the static init
     * helpers, such as initUMeng and initARoute, that run later in the same call.
     */
    public static AULiveApplication mApplication;
    /**
     * Cleared in onCreate so the first getMyselfUserInfo call reloads the value from preferences
     * rather than trusting an earlier in-memory value.
     */
    private static UserInfo mSelfUserInfo; //当前用户个人信息//

    public static int show_shortvideo_pay = 0;
    public static boolean isPkingTime = false;
    public static boolean isPreDownSvga = false;
    public static int adv_count = 0;

    public static boolean is_on_home_context=true;
    public static Long next_cha;

    public static int slideSwitchRoom = 1;
    public static int is_show_live = 1;
    public static int imtokengrade = 0;
    public static int imtokensendprice = 0;
    public static int isrongyunsendmsg = 0;
    public static int is_websocket = 0;
    public static String authHeadStr;
    public static int percent=0;
    /**
     * Holds only fixes whose error code is 0; while it is null the location getters return 0.0 or
     * an empty string.
     */
    private AMapLocation mAmapLocation;
    public static boolean isCanPrivateChat = false;
    /////////////////v2////////////
    public static String inviteUidCode;
    public static String uplive_url;
    /**
     * Built in initImageLoader, so it stays null in a process where initTripartite never ran, for
     * example before the user agrees to the protocol.
     */
    private static DisplayImageOptions options;
    /**
     * Authority handed to the WeChat, QQ and Weibo file-provider setters in initUMeng, so shared
     * files go out through this single provider.
     */
    private static String UMConfigProvider = "com.welvivel.zidan.fileprovider";
    /**
     * Backing field for getUserInfo and setUserInfo; MyReceiveMessageListener reads it directly to
     * get the current uid.
     */
    private static LoginUserEntity mCurrentUserInfo; //当前用户个人信息//
    public static UpdateApkEntity updateApkEntity;

    /**
     * Labels for the conversation long-click menu; entry 0 is rewritten on every long click to
     * match the conversation's pinned state, so this shared array always reflects the last
     * conversation shown.
     */
    private final String[] mLongClickShowItem = {"置顶该聊天", "删除该聊天"};
    /**
     * Created while the Application is constructed, which is on the main thread, so runnables
     * posted from IM callback threads run on the UI thread.
     */
    private Handler show_handHandler = new Handler();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs before onCreate, so classes in secondary dex files are loadable by
        // the time any SDK is touched.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        mApplication = this;
        mSelfUserInfo = null;
        // getInterceptors reads mHeaderInterceptor, a field initializer, which Java has already
        // assigned before onCreate is called.
        LibInit.addInterceptor(getInterceptors());
        LibInit.init(this);
        super.onCreate();
        // The flag defaults to false, so on a fresh install none of the third-party SDKs start
        // here; initTripartite is public so it can be run once the user agrees.
        boolean agreeProtocol = (boolean) SPUtils.get(SPConstant.KEY_AGREE_PROTOCOL, false);
        if (agreeProtocol) {
            initTripartite();
        }

    }

    /**
     * 初始化第三方
     */
    public void initTripartite() {
        // Secondary processes of the app also create this Application; returning here keeps them
        // from starting a second copy of every SDK.
        if (!isMainProcess()) {
            return;
        }
        // The crash handler is installed first so that it is already in place while the remaining
        // SDKs initialise.
        initCrash();

        //崩溃收集 腾讯bugly
        initBugly();

        // Must run before anything calls getGlobalImgOptions, which otherwise returns null.
        initImageLoader(getApplicationContext());

        //友盟注册
        initUMeng();

        //zego PK 初始化
        initZego();

        //下载
        PRDownloader.initialize(getApplicationContext());

        //fragment生命周期 管理
        initFragmentation();
        //视频播放 ExoPlayer
        initVideoPlay();

        //美颜
        initFaceunity();

        //哆啦A梦
        initDoraemonKit();

        initRongIM();
        //路由框架
        initARoute();

        initMap();

        UpdateAppUtils.init(this);
    }

    private void initMap() {

        // AMap requires its privacy show/agree flags before MapsInitializer.initialize or an
        // AMapLocationClient is created; both the map and the search services get them here.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        try {
            MapsInitializer.initialize(this);
            // The client is a local variable; the listener it holds is the only route by which the
            // fix reaches mAmapLocation.
            AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // A null callback is ignored, leaving any previous fix in place.
                    if (location == null) {
                        return;
                    }
                    // AMap uses error code 0 for a successful fix; any other code is logged with
                    // its message and mAmapLocation stays as it was.
                    if (location.getErrorCode() == 0) {
                        mAmapLocation = location;
                    } else {
                        LogUtil.e("AmapError", "location Error, ErrCode:"+ location.getErrorCode()
                                + ", errInfo:" + location.getErrorInfo());
                    }
                }
            });
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //获取一次定位结果：该方法默认为false。
            option.setOnceLocation(true);
            //不允许模拟定位
            option.setMockEnable(false);
            locationClient.setLocationOption(option);
            // Location is asynchronous: until the single callback arrives, getLongitude returns
            // 0.0 and getAddress returns an empty string.
            locationClient.startLocation();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void initARoute() {
        // Off a device there are no dex files for ARouter to scan: its generated tables come from the class path.
        com.welvivel.zidan.v2.route.RouterMapSeeder.seedFromClassPath(getApp());
        ARouter.init(getApp());
    }

    private void initOpenInstall() {
    }

    private void initDoraemonKit(){
    }

    private void initRongIM() {
        // Every IM setup step shares this one try block, so an exception stops all later
        // registrations and is only printed.
        try {
            RongIM.init(this, "YOUR_RONGIM_APP_KEY");

            // The provider answers null right away and starts an async fetch; when that returns,
            // updateUserInfoToRongIM pushes the name and avatar into RongIM's cache, which the
            // true argument asks RongIM to keep.
            RongIM.setUserInfoProvider(new UserDataProvider.UserInfoProvider() {
                @Override
                public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
                    updateUserInfoToRongIM(userId);
                    return null;
                }
            }, true);

            //插件注册
            RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            RongExtensionManager.getInstance().setExtensionConfig(new MyExtensionConfig());

            //注册自定义消息类型和提供者，自定义消息需要继承自MessageContent
            RongIMClient.registerMessageType(CustomizeTipsMessage.class);
            RongIM.getInstance().registerMessageTemplate(new CustomizeTipsMessageItemProvider());

            //用于兼容位置共享插件返回位置信息
            RongIM.setLocationProvider((context, locationCallback) -> {

            });
            // Conversation-list clicks are routed to MyConversationBehaviorListener, and clicks
            // inside a conversation to MyConversationClickListener.
            RongIM.setConversationListBehaviorListener(new MyConversationBehaviorListener());
            RongIM.setConversationClickListener(new MyConversationClickListener());
            //未读消息监听器
            RongIM.getInstance().addUnReadMessageCountChangedObserver(new MyReceiveUnreadCountChangedListener(), Conversation.ConversationType.PRIVATE);
            // These custom content classes are registered in one call; incoming messages of these
            // types are decoded into them, which the instanceof checks in MyReceiveMessageListener
            // depend on.
            ArrayList<Class<? extends MessageContent>> list = new ArrayList<>();
            list.add(SystemChatRoomMessage.class);
            list.add(GiftChatRoomMessage.class);
            list.add(CustomizeChatRoomMessage.class);
            list.add(CustomizeMsgQueueMessage.class);
            list.add(CustomizeRCTMessage.class);
            list.add(CustomizePKMessage.class);
            list.add(CustomOVOMessage.class);

            RongIMClient.registerMessageType(list);
            RongIM.getInstance().setConnectionStatusListener(new MyConnectionStatusListener());

            RongIM.addOnReceiveMessageListener(new MyReceiveMessageListener());

            //设置会话页和会话列表页使用的Activity
            RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, PrivateChatActivityV2.class);
            RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationListActivity, HomeActivity.class);

            RongIMClient.setRCLogInfoListener(s -> LogUtil.e("融云连接日志---->" + s));

            RongConfigCenter.conversationListConfig().setDataProcessor(new MessageDataProcessor());

            RongIMUtils.registerStateCheckCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFaceunity() {
        // The key arrives through a callback, possibly from the server; when the bytes are null
        // FURenderer is never set up.
        FaceunityUtil.getFaceunityKey((bytes, isFromService) -> {
            if (bytes == null) {
                return;
            }
            FURenderer.setup(getApplicationContext(), bytes);
        });
    }

    private void initVideoPlay() {
        // Every VideoViewManager-based player in the app uses ExoPlayer through this global
        // config, with library logging off.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .setLogEnabled(false)
                .build());
    }

    private void initFragmentation() {
        // Bubble mode sets how the fragment stack view is shown; with debug false and an empty
        // exception handler, Fragmentation errors pass silently.
        Fragmentation.builder()
                // 设置 栈视图 模式为 悬浮球模式
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(false)
                .handleException(e -> {

                })
                .install();
    }

    /**
     * Returns null if called before onCreate has assigned mApplication.
     */
    public static AULiveApplication getApp() {
        return mApplication;
    }

    private void initZego() {
        ZegoConfig.createZegoEngine();

    }

    private void initBugly() {
        // Uploads are enabled only when the process name equals the package name or cannot be
        // read; a process named like com.welvivel.zidan:remote gets false.
        String processName = Utils.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // 设置上报进程
        strategy.setUploadProcess(processName == null || processName.equals("com.welvivel.zidan"));
        strategy.setAppPackageName("com.welvivel.zidan");

        // 设置app版本号
        strategy.setAppVersion("5.5.1");
        // Marks this device as a normal user device rather than a development one for crash
        // reporting.
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

    }

    /**
     * preInit runs on every call without collecting data; the full UMConfigure.init below runs
     * only if the agreement flag, re-read from preferences here, is true.
     */
    private static void initUMeng() {
        // 基础组件库预初始化函数，该函数不会采集数据, 在用户同意隐私政策之前，调用以下函数：
        UMConfigure.preInit(
                getApp(),
                "YOUR_UMENG_APPKEY",
                "umeng");
        // Logging and encryption switches are applied before any sharing platform is configured.
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(false);
        MobclickAgent.setScenarioType(getApp(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        PlatformConfig.setWXFileProvider(UMConfigProvider);
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider(UMConfigProvider);
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
        PlatformConfig.setSinaFileProvider(UMConfigProvider);
        UMShareConfig config = new UMShareConfig();
        // 获取新浪微博用户信息时，申请email权限
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getApp()).setShareConfig(config);
        // 在用户同意隐私政策之后，初始化友盟：
        boolean agreeProtocol = (boolean) SPUtils.get(SPConstant.KEY_AGREE_PROTOCOL, false);
        if (agreeProtocol) {
            UMConfigure.init(getApp(),
                    "YOUR_UMENG_APPKEY",
                    "umeng",
                    UMConfigure.DEVICE_TYPE_PHONE,
                    "");
        }

    }

    private void initCrash() {
        // Silent background mode with the error activity disabled means a crash shows no error
        // screen; restarts go to MainActivity, with at least 2000 ms between handled crashes.
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabledErrorActivity(false)
                .showErrorDetails(true)
                .showRestartButton(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .restartActivity(MainActivity.class)
                .errorActivity(DefaultErrorActivity.class)
                .apply();

        CustomActivityOnCrash.install(getApplicationContext());
    }

    private ArrayList<Interceptor> getInterceptors() {
        // Interceptors go into the list in the order they are added: the header interceptor first,
        // then DecryptInterceptor.
        ArrayList<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(mHeaderInterceptor);
        //此处为在 okhttp filter 接口响应数据解密
        interceptors.add(new DecryptInterceptor());
        return interceptors;
    }

    /**
     * addHeaders builds a fresh map on every call, so the device id and Android version are read
     * again for each request.
     */
    HeaderInterceptor mHeaderInterceptor = new HeaderInterceptor() {
        @Override
        public Map<String, String> addHeaders() {
            MobileConfig mobileConfig = new MobileConfig(AppConfig.getApplicationContext());
            Map<String, String> headers = new HashMap<>();
            headers.put("pf", "android");
            headers.put("system-version", AppInfo.getAndroidVersion());
            headers.put("version", "20230321");
            headers.put("app-version", "20230321");
            headers.put("udid", DeviceUniqueMarkUtil.getDeviceId(AULiveApplication.this.getApplicationContext()));
            headers.put("udid", DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext()));
            headers.put("bundle-id", "com.welvivel.zidan");
            return headers;
        }

    };



    /**
     * Exposes the shared display options built in initImageLoader; callers receive null if image
     * loading was never initialised.
     */
    public static DisplayImageOptions getGlobalImgOptions() {
        return options;
    }

    public static void removeAllCookie() {
        // Without an application context there is nothing to clear, so both the WebView and the
        // HTTP cookie stores are left untouched.
        if (AppConfig.getApplicationContext() == null) {
            return;
        }
        //webview同步移除所有cookie
        CookieSyncManager.createInstance(AppConfig.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Clears the separate cookie store kept by the HTTP layer, so requests made outside
        // WebViews also lose their session.
        HttpUtils.removeAllCookie();
    }

    private static void initImageLoader(Context applicationContext) {
        // Thread priority is NORM_PRIORITY minus 2, that is 5 − 2 = 3, so image loading yields to
        // the UI; LIFO ordering serves the most recent request first, such as rows just scrolled
        // into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)// 线程优先级
                .denyCacheImageMultipleSizesInMemory()// 不允许同一图片的多种尺寸在内存中缓存
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(1024) // 内存缓存容量
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 磁盘缓存文件名称
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 图片下载队列类型，LIFO后进先出
                .build();// 开始创建
        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);

        // 初始化DisplayImageOptions
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loading) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheOnDisk(true) // 启用磁盘缓存
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 保存用户登录信息
     */
    @Deprecated
    public static void setUserInfo(LoginUserEntity userinfo) {
        // The memory cache is replaced first, then persisted; a null argument writes an empty
        // string, so a later getUserInfo finds nothing valid to restore.
        mCurrentUserInfo = userinfo;
        if (userinfo != null) {
            // 将用户信息序列化为json保存
            SharedPreferenceTool.getInstance().saveString("curr_userinfo_key", JsonParser.serializeToJson(userinfo));
        } else {
            SharedPreferenceTool.getInstance().saveString("curr_userinfo_key", "");
        }

    }

    /**
     * 获取用户登录信息
     */
    @Deprecated
    public static LoginUserEntity getUserInfo() {
        // Lazy load: the in-memory value is used when present, otherwise the stored JSON is
        // parsed; it returns null when nothing valid is stored.
        if (mCurrentUserInfo == null) {
            String useInfoStr = SharedPreferenceTool.getInstance().getString("curr_userinfo_key", "");
            if (TextUtil.isValidate(useInfoStr)) {
                // 从保存的json反序列化用户信息
                mCurrentUserInfo = JsonParser.deserializeByJson(useInfoStr, LoginUserEntity.class);
            }
        }
        return mCurrentUserInfo;
    }

    /**
     * 保存用户个人信息
     */
    public static void setMyselfUserInfo(String userId, String nickname, String avatar, String user_sig) {

        // Always creates a new object, so the previous value is replaced and persisted as JSON
        // under av_userinfo_key, with user_sig kept as its usersig field.
        mSelfUserInfo = new UserInfo(userId, nickname, avatar);
        mSelfUserInfo.setUsersig(user_sig);

        if (mSelfUserInfo != null) {
            // 将用户信息序列化为json保存
            SharedPreferenceTool.getInstance().saveString("av_userinfo_key", JsonParser.serializeToJson(mSelfUserInfo));
        } else {
            SharedPreferenceTool.getInstance().saveString("av_userinfo_key", "");
        }

    }

    /**
     * 获取用户个人信息
     */
    public static UserInfo getMyselfUserInfo() {
        // Same lazy pattern as getUserInfo but for the av user info; after onCreate clears the
        // field, the first call reads preferences.
        if (mSelfUserInfo == null) {
            String useInfoStr = SharedPreferenceTool.getInstance().getString("av_userinfo_key", "");
            if (TextUtil.isValidate(useInfoStr)) {
                // 从保存的json反序列化用户信息
                mSelfUserInfo = JsonParser.deserializeByJson(useInfoStr, UserInfo.class);
            }
        }
        return mSelfUserInfo;
    }

    /**
     * Returns 0.0 until a successful fix arrives, so 0.0 cannot be told apart from a real zero
     * coordinate.
     */
    public double getLongitude() {
        if (mAmapLocation == null) {
            return 0.0d;
        } else {
            return mAmapLocation.getLongitude();
        }
    }

    public double getLatitude() {
        if (mAmapLocation == null) {
            return 0.0d;
        } else {
            return mAmapLocation.getLatitude();
        }
    }

    /**
     * Address, province and city each return an empty string until a successful fix has been
     * stored.
     */
    public String getAddress() {
        if (mAmapLocation == null) {
            return "";
        } else {
            return mAmapLocation.getAddress();
        }
    }

    public String getProvince() {
        if (mAmapLocation == null) {
            return "";
        } else {
            return mAmapLocation.getProvince();
        }
    }

    public String getCity() {
        if (mAmapLocation == null) {
            return "";
        } else {
            return mAmapLocation.getCity();
        }
    }

    private void updateUserInfoToRongIM(String userId) {
        // An empty id gets no request, so RongIM keeps showing whatever it has cached for that
        // user.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("pf", "android");
        // The request sends the id as uid; Transformer.switchSchedulers makes onSuccess run on the
        // thread the transformer selects before RongIM's cache is updated.
        ApiHelper.serverApi().homeUserInfoCall(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<UserInfoList>() {
                    @Override
                    public void onSuccess(UserInfoList callback) {
                        // Only the first entry is used, and a response with no entries or an empty
                        // uid changes nothing.
                        ArrayList<LoginUserEntity> userinfo = callback.getUserinfo();
                        if (userinfo == null || userinfo.isEmpty()) {
                            return;
                        }
                        LoginUserEntity loginUserEntity = userinfo.get(0);
                        if (TextUtils.isEmpty(loginUserEntity.getUid())) {
                            return;
                        }
                        // An empty nickname becomes an empty string and an empty face URL becomes
                        // Uri.EMPTY, so RongIM gets a blank value rather than null.
                        RongUserInfoManager.getInstance().refreshUserInfoCache(
                                new io.rong.imlib.model.UserInfo(loginUserEntity.getUid(),
                                        TextUtils.isEmpty(loginUserEntity.getNickname()) ? "" : loginUserEntity.getNickname(),
                                        TextUtils.isEmpty(loginUserEntity.getFaceUrl()) ? Uri.EMPTY : Uri.parse(loginUserEntity.getFaceUrl()))
                        );
                    }

                    @Override
                    public void onFails(String msg) {
                    }
                });
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // Uses the default Camera2 backend for every CameraX use in the app.
        return Camera2Config.defaultConfig();
    }

    public boolean isMainProcess() {
        // Finds this process by pid and compares its name with the package name; if the pid is not
        // in the running list it returns false, which skips initialisation.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    private boolean showConversationLongClickDialog(BaseUiConversation baseUiConversation) {

        // The dialog needs an activity window; with no top activity it returns false, leaving the
        // long click unhandled.
        Activity activity = AppManger.getAppManger().getTopActivity();
        if (activity == null) {
            return false;
        }

        // Entry 0 reads "取消置顶" for a pinned conversation and "置顶该聊天" otherwise, so one item both
        // pins and unpins.
        mLongClickShowItem[setConversationToTopPos] = baseUiConversation.mCore.isTop() ? "取消置顶" : "置顶该聊天";

        // Returning true after show tells RongIM the long click was consumed.
        new XPopup.Builder(activity)
                .asCenterList(null, mLongClickShowItem,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                switch (position) {
                                    case deleteConversationPos:
                                        deleteConversation(baseUiConversation);
                                        break;
                                    case setConversationToTopPos:
                                        setConversationToTop(baseUiConversation);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                .show();
        return true;
    }

    private void deleteConversation(BaseUiConversation baseUiConversation) {
        // Removing the conversation and deleting its messages are two independent async calls;
        // either can fail without the other, and results are only logged.
        IMCenter.getInstance().removeConversation(baseUiConversation.mCore.getConversationType(),
                baseUiConversation.mCore.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        LogUtil.e("会话删除成功--->" + aBoolean);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.e("会话删除失败--->" + errorCode);
                    }
                });

        IMCenter.getInstance().deleteMessages(baseUiConversation.mCore.getConversationType(),
                baseUiConversation.mCore.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        LogUtil.e("会话消息删除成功--->" + aBoolean);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.e("会话消息删除失败--->" + errorCode);
                    }
                });
    }

    /**
     * 会话置顶
     */
    private void setConversationToTop(BaseUiConversation baseUiConversation) {
        // Passing the negation of isTop makes the same menu item toggle: a pinned chat is unpinned
        // and an unpinned one is pinned.
        IMCenter.getInstance().setConversationToTop(
                baseUiConversation.mCore.getConversationType(),
                baseUiConversation.mCore.getTargetId(),
                !baseUiConversation.mCore.isTop(),
                false,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        LogUtil.e("会话置顶成功: " + aBoolean);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.e("会话置顶失败: " + errorCode);
                    }
                }
        );
    }

    /**
     * Receives every incoming IM message and sends it down one of three paths: a live-room
     * dispatch plus profile refresh, an EventBus event, or a system tips notification.
     */
    private class MyReceiveMessageListener extends RongIMClient.OnReceiveMessageWrapperListener {

        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            // Custom chat room messages are handed to DispatchRtcMsg before any other check, so
            // they are dispatched even when the method returns early below.
            if (message.getContent() instanceof CustomizeChatRoomMessage) {
                DispatchRtcMsg.disptchCustomMessage(message);
            }

            /**
             * 通知个人中心更新个人资料
             */

            if (message.getContent() instanceof CustomizeChatRoomMessage) {//自定义消息

                // A profile-update message outside a live room refreshes the user's data and
                // returns true, so no RongReceiveEvent is posted for it; inside a room it falls
                // through to the normal path.
                if (((CustomizeChatRoomMessage) message.getContent()).type.equals("C2C_UPDATE_USERINFO")) {
                    if (null == currLiveUid) {//不在直播间的时候
                        getMyCenterUserInfoV2(mCurrentUserInfo.getUid());
                        return true;
                    }
                }
            }

            // Every message that reaches this line, of any type, is posted to EventBus together
            // with the count of messages still pending.
            EventBusUtil.sendEvent(new RongReceiveEvent(message, left));

            // The notification path applies only when three conditions hold together: a system
            // conversation, sender id "10000" and a custom chat room payload.
            if (message.getConversationType() == Conversation.ConversationType.SYSTEM
                    && message.getSenderUserId().equals("10000")
                    && message.getContent() instanceof CustomizeChatRoomMessage) {
                CustomizeChatRoomMessage msg = (CustomizeChatRoomMessage) message.getContent();

                ChatMsgEntity chatMsg = JsonParser.deserializeByJson(msg.data, ChatMsgEntity.class);
                // Only a tips payload raises a notification and returns true; other system
                // payloads return false after the EventBus post.
                if (chatMsg.type.equals("tips")) {
                    String name = getString(AULiveApplication.this.getApplicationInfo().labelRes); //获取应用名称
                    int icon = getApplicationInfo().icon;      //获取应用图标
                    //点击跳转到主界面
                    Intent intent1 = new Intent(getApplicationContext(), HomeActivity.class);
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                    // notifications, updating its extras each time.
                    PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, intent1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // A uid that does not parse as an int leaves 0, and that value is passed as
                    // the first argument of sendNotification.
                    int uid = 0;
                    try {
                        uid = Integer.parseInt(chatMsg.uid);
                    } catch (Exception e) {

                    }
                    NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                    notificationUtils.setContentIntent(intent)//设置点击intent
                            .setTicker(chatMsg.content)// 设置状态栏TICKET内容
                            .setFlags(Notification.FLAG_AUTO_CANCEL)//设置FLAG值
                            .sendNotification(uid, name, chatMsg.content, icon);
                    return true;
                }
            }
            return false;
        }
    }

    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            LogUtil.e("融云连接状态发生变化--->" + connectionStatus.getValue() + "  msg:" + connectionStatus.getMessage());
            // Only being kicked by another client reacts here; every other status change is just
            // logged.
            if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                // The toast is posted to the main-thread handler because this callback can arrive
                // off the UI thread; doQuitV2 then starts the async logout.
                show_handHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showMessage("你的账号在别处登录");
                    }
                });
                doQuitV2();
            }
        }
    }

    private class MyReceiveUnreadCountChangedListener implements UnReadMessageManager.IUnReadMessageObserver {
        @Override
        public void onCountChanged(int count) {
            // Repeated counts are dropped: counts 3, 3, 5 post events for 3 and 5 only; the
            // initial -1 makes the first callback, even with 0, post an event.
            if (last_unread_count == count) {
                return;
            } else {
                last_unread_count = count;
            }

            EventBusUtil.sendEvent(new UpDateUnReadEvent());
        }
    }

    private class MyConversationBehaviorListener implements ConversationListBehaviorListener {
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
            // The portrait click is consumed whether or not a user page opens, so RongIM's default
            // portrait action never runs.
            if (context != null && !TextUtils.isEmpty(s)) {

                UserHomeActivity.toUserHomePage(context, s);


            }
            return true;
        }

        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        @Override
        public boolean onConversationLongClick(Context context, View view, BaseUiConversation baseUiConversation) {
            //单个会话 置顶及删除
            return showConversationLongClickDialog(baseUiConversation);
        }

        /**
         * Non-private conversations return true, which blocks RongIM's navigation; private ones
         * return false so RongIM opens the PrivateChatActivityV2 route registered in initRongIM.
         */
        @Override
        public boolean onConversationClick(Context context, View view, BaseUiConversation baseUiConversation) {
            //屏蔽非单聊会话的点击事件跳转
            return baseUiConversation.mCore.getConversationType() != Conversation.ConversationType.PRIVATE;
        }
    }

    public class MyConversationClickListener implements ConversationClickListener {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo userInfo, String s) {
            // Opens the tapped user's home page and always returns true, overriding RongIM's
            // portrait handling.
            if (context != null && !TextUtils.isEmpty(userInfo.getUserId())) {

                UserHomeActivity.toUserHomePage(context, userInfo.getUserId());

            }
            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo userInfo, String s) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            //拦截本地位置消息
            MessageContent messageContent = message.getContent();
            // Rich content messages are consumed without any action, so tapping them does nothing.
            if (messageContent instanceof RichContentMessage) {
                return true;
            } else if (messageContent instanceof LocationMessage) {
                LocationMessage locationMessage = (LocationMessage) messageContent;
                // The POI text is URL-encoded for the query string; a point at 39.9, 116.4 gives
                // location=39.9,116.4 followed by the encoded title and content.
                String locationUrl = "http://api.map.baidu.com/marker?location="
                        + locationMessage.getLat() + ","
                        + locationMessage.getLng()
                        + "&title=" + Uri.encode(locationMessage.getPoi())
                        + "&content=" + Uri.encode(locationMessage.getPoi())
                        + "&output=html";
                // The map page opens in the app's WebView activity, with the POI as its title and
                // back_home false.
                Intent intent = new Intent(context, UpLoadFileWebViewActivity.class);
                intent.putExtra("input_url", locationUrl);
                intent.putExtra("back_home", false);
                intent.putExtra("actity_name", locationMessage.getPoi() + "");
                context.startActivity(intent);
                return true;
            }

            // Other messages return false, which leaves RongIM's default click handling in
            // place.
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s, Message message) {
            // Link taps are consumed, so RongIM does not open links itself.
            return true;
        }

        /**
         * 长按消息触发
         ***/
        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            // Long presses are consumed, so RongIM's own long-press menu on messages is not shown.
            return true;
        }

        @Override
        public boolean onReadReceiptStateClick(Context context, Message message) {
            // Read-receipt taps fall through to RongIM's default handling.
            return false;
        }


    }

    /**
     * Resetting to -1 makes the next unread count change post an event even when it equals the
     * last one seen.
     */
    public static void init_last_unread_count() {
        last_unread_count = -1;
    }

    public static int last_unread_count = -1;

    public void doQuitV2() {
        // Local logout happens only after the server's quit call returns stat 200; any other stat
        // shows the server message and the local session stays intact.
        ApiHelper.serverApi().quit()
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean callback) {
                        if (callback.getStat() == 200) {
                            // Teardown order: IM logout, cookie clearing, an empty user entity
                            // stored in place of the old one, websocket close, then the login page
                            // and AppManger.killAll with LoginActivityV2.class.
                            RongIM.getInstance().logout();
                            removeAllCookie();
                            setUserInfo(new LoginUserEntity());
                            WebSocketClient.getInstance().close();
                            LoginFragment.toLoginPage();
                            AppManger.getAppManger().killAll(LoginActivityV2.class);
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    private void getMyCenterUserInfoV2(String uidStr) {
        // Without a uid nothing is fetched; the request sends the id under the key u.
        if (TextUtils.isEmpty(uidStr)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("u", uidStr);
        ApiHelper.serverApi().home(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<com.welvivel.zidan.entity.UserInfo>() {
                    @Override
                    public void onSuccess(com.welvivel.zidan.entity.UserInfo callback) {
                        // Only a stat of 200 with a non-null user updates both stored user
                        // objects; the server signature is passed as the av user's user_sig.
                        if (callback.getStat() == 200) {
                            LoginUserEntity userinfo = callback.getUserinfo();
                            if (userinfo == null) {
                                return;
                            }
                            setUserInfo(userinfo);
                            setMyselfUserInfo(userinfo.getUid(), userinfo.getNickname(), userinfo.getFace(),
                                    userinfo.getSignature());
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

}
