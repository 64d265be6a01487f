/*
 * Runs the launch screen. A protocol consent dialog comes first, then a first run shows a
 * three-page guide banner and later runs ask the presenter for launch data. Consent stores a flag,
 * initializes third-party SDKs and re-enters initView after 200 ms, so the consented branch runs
 * on that second pass. loadingAd shows an optional ad image with a skip button and a countdown.
 * Leaving happens through toHomePage, which cancels the countdown, opens the home screen and
 * finishes this activity, and isAdClick makes a return from the ad page go straight home.
 */
package com.welvivel.zidan.home.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.android.baselib.AppManger;
import com.android.baselib.base.activity.BaseActivity;
import com.android.baselib.config.AppConfig;
import com.android.baselib.util.RxCountDown;
import com.android.baselib.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.talvalia.utils.Utils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.config.SPConstant;
import com.welvivel.zidan.entity.StartPageEntity;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.view.PermissionAllowDialog;
import com.welvivel.zidan.v2.view.ProtocolDialog;
import com.welvivel.zidan.views.UpLoadFileWebViewActivity;
import com.umeng.commonsdk.UMConfigure;

import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;

/**
 * 欢迎页
 */
public class MainActivity extends BaseActivity<MainActivity, MainActivityPresenter> implements MainContract.View {


    private RelativeLayout mainLayout;
    private RelativeLayout guideLayout;
    private ImageView splashBg; // 欢迎页背景
    private BGABanner guideBanner;
    private TextView mTvVersion;
    /**
     * Read from the first_pref store in initView with a default of true, so a fresh install shows
     * the guide.
     */
    private boolean isFirst = false;

    /**
     * Set only by loadingAd; enterAdPage needs it and its url to be non-null before opening
     * anything.
     */
    private StartPageEntity mStartPageEntity;// 启动页广告

    private Button skip;// 跳过广告按钮

    /**
     * Created in loadingAd only when an image is present, so every cancel site checks it for null
     * first.
     */
    private RxCountDown rxCountDown;// 启动页跳过广告计时
    /**
     * Becomes true once the ad page is opened; onResume then goes home, and the countdown's finish
     * step skips its own navigation.
     */
    private boolean isAdClick;

    WeakReference<RongIMClient.ConnectCallback> wr;

    @Override
    protected void setImmersionBar() {
        // Hides the status and navigation bars for the full-screen splash.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isShowRequestPermission() {
        // Returns false to the base class's permission-prompt hook for this screen.
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        guideBanner = (BGABanner) findViewById(R.id.guideBanner);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        guideLayout = (RelativeLayout) findViewById(R.id.guideLayout);
        splashBg = (ImageView) findViewById(R.id.iv_start_page);
        skip = findViewById(R.id.m_ignore_adv_bt);
        mTvVersion = findViewById(R.id.tvVersion);


        // The consent flag defaults to false, so a new install sees the protocol dialog before
        // anything else runs.
        if (!(Boolean) SPUtils.get(SPConstant.KEY_AGREE_PROTOCOL, false)) {
            ProtocolDialog dialog = new ProtocolDialog(this);
            dialog.setListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Consent is stored before initTripartite and the delayed re-entry, so the
                    // second initView call takes the else branch instead of showing the dialog
                    // again.
                    SPUtils.put(SPConstant.KEY_AGREE_PROTOCOL, true);
                    AULiveApplication.getApp().initTripartite();
                    AppConfig.getHandle().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Null is passed because initView does not read savedInstanceState.
                            initView(null);
                        }
                    }, 200);
                }
            }, new OnCancelListener() {
                @Override
                public void onCancel() {
                    // Declining the protocol leaves no way forward, so the whole app is closed.
                    AppManger.getAppManger().exitApp();
                }
            });
            // Outside taps and the back key are disabled, so the user must choose confirm or
            // cancel.
            new XPopup.Builder(MainActivity.this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(dialog)
                    .show();
        } else {
            UMConfigure.init(AULiveApplication.getApp(), "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
            // Registers skip for singleClick; splashBg is bound only later, when an ad arrives.
            bindNoDoubleClickListener(skip);
            // The guide flips this stored value to false when it is left, so the guide shows only
            // until it is completed.
            isFirst = (Boolean) SPUtils.get(AppConfig.getApplicationContext(), "first_pref", "isFirst", true);

            if (isFirst) {//  第一次进入app
                toGuidePage();
            } else {
                toNextPage();
            }
            // The version label is fixed text, not read from the package.
            mTvVersion.setText("V" + "5.5.1");
        }
    }

    /**
     * Asks for device-information consent. Confirming stores its own flag and then follows the
     * same init and delayed initView path as the protocol dialog, while cancelling shows
     * notAllowCancelPrompt.
     */
    private void wenAllowDialog() {
        PermissionAllowDialog dialog = new PermissionAllowDialog(this);
        dialog.setAllowContent("是否允许《来秀直播》获取设备信息和网络链接？包括读取设备通话状态和识别码");
        dialog.setListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                SPUtils.put(SPConstant.KEY_ALLOW_DEVICE_PROTOCOL, true);
                AULiveApplication.getApp().initTripartite();
                AppConfig.getHandle().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initView(null);
                    }
                }, 200);
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
                notAllowCancelPrompt();
            }
        });
        new XPopup.Builder(MainActivity.this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * 用户首次进入APP,进入导航页
     */
    private void toGuidePage() {
        guideLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // Local size bounds handed to the banner for decoding the three guide drawables.
        BGALocalImageSize localImageSize = new BGALocalImageSize(720, 1280, 320, 640);
        // 设置数据源
        guideBanner.setData(localImageSize, ImageView.ScaleType.CENTER_CROP, R.drawable.welcom1, R.drawable.welcom2, R.drawable.welcom3);
        // R.id.start serves as the enter view and 0 is passed for the skip view id.
        guideBanner.setEnterSkipViewIdAndDelegate(R.id.start, 0, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                /**
                 * 保存已经看过欢迎页的标识
                 */
                SPUtils.put(AppConfig.getApplicationContext(), "first_pref", "isFirst", false);
                // After the guide, the flow joins the same launch-data path a returning user
                // takes.
                toNextPage();
            }
        });
    }

    /**
     * Shown after device access is declined; its confirm runs initTripartite and re-enters
     * initView without saving the device flag.
     */
    private void notAllowCancelPrompt(){
        new XPopup.Builder(MainActivity.this)
                .asConfirm("提示",
                        "您拒绝了APP使用设备权限，我们无法获取您的设备信息，但不影响您的正常使用",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AULiveApplication.getApp().initTripartite();
                                AppConfig.getHandle().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initView(null);
                                    }
                                }, 200);
                            }
                        }).show();
    }

    /**
     * 非第一次进入APP,请求首页数据,进欢迎广告页
     */
    private void toNextPage() {
        guideLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // Launch data is requested through the presenter; the screen stays on mainLayout until
        // loadingAd or toHomePage moves it on.
        getPresenter().getAppLanuchData();
    }

    @Override
    public void singleClick(View v) {
        // Click dispatch, keyed by view id, for views bound with bindNoDoubleClickListener.
        switch (v.getId()) {
            case R.id.m_ignore_adv_bt: // 跳过
                toHomePage();
                break;
            case R.id.iv_start_page: // 欢迎页图片
                enterAdPage();
                break;
        }
    }

    /**
     * 进入广告详情页
     */
    private void enterAdPage() {
        // Tapping does nothing until an ad with a url has been loaded.
        if (mStartPageEntity != null && mStartPageEntity.url != null) {
            // The countdown stops first, so its finish step cannot leave this screen while the ad
            // page is opening.
            if (rxCountDown != null) {
                rxCountDown.cancel();
            }
            isAdClick = true;
            Intent intent = new Intent(MainActivity.this, UpLoadFileWebViewActivity.class);
            intent.putExtra("input_url", mStartPageEntity.url);
            intent.putExtra("back_home", false);
            intent.putExtra("actity_name", mStartPageEntity.title);
            AppManger.getAppManger().startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the ad page, go home instead of staying on the splash.
        if (isAdClick) {
            toHomePage();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its callbacks stop once the activity is gone.
        if (rxCountDown != null) {
            rxCountDown.cancel();
        }
        super.onDestroy();
    }

    /**
     * Takes the launch ad; null means no ad, so skip is hidden and the app goes straight home.
     */
    public void loadingAd(StartPageEntity startPageEntity) {

        if (startPageEntity != null) {
            mStartPageEntity = startPageEntity;
            // 显示跳过按钮
            skip.setVisibility(View.VISIBLE);

            //设置广告点击
            bindNoDoubleClickListener(splashBg);

            // With no image no countdown is started: skip stays visible and splashBg stays
            // clickable, so the screen waits for a tap.
            if (TextUtils.isEmpty(startPageEntity.pic)) {
                return;
            }
            Glide.with(this)
                    .load(Utils.getImgUrl(startPageEntity.pic))
                    .apply(new RequestOptions().priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(splashBg);
            // A new countdown is created on each call; started with 4 and 1, each onCount tick
            // writes leftTime into the skip label.
            rxCountDown = new RxCountDown();

            rxCountDown.start(4, 1, new RxCountDown.RxCountDownCallback() {
                @Override
                public void onCount(long leftTime) {
                    skip.setText("跳过 " + leftTime);
                }

                @Override
                public void onFinish() {
                    // If the ad was opened, onResume handles navigation, so the finish step must
                    // not navigate as well.
                    if (!isAdClick) {
                        toHomePage();
                    }
                }
            });
        } else {
            skip.setVisibility(View.GONE);
            toHomePage();
        }
    }

    /**
     * 进入APP首页
     */
    private void toHomePage() {
        // Cancels before leaving, so a pending tick cannot call toHomePage a second time.
        if (rxCountDown != null) {
            rxCountDown.cancel();
        }
        // Starts the home screen through its static helper; finish() then removes the splash from
        // the back stack.
        HomeActivity.toHomePage();
        finish();
    }
}
