/*
 * Pre-broadcast screen: it shows the camera preview in a TextureView, lets the host edit a title
 * or pick a random one, offers share buttons, and asks the presenter to create the room. The start
 * button is disabled in initNext and re-enabled by a runnable posted 1200 ms after onResume.
 * destroyPrehandle cancels that runnable and hides loading when the screen is left. Sharing first
 * fetches share content from the server, then hands it to the share SDK, and the loading indicator
 * is cleared in every callback path.
 */
package com.welvivel.zidan.avsdk.activity.livepre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselib.AppManger;
import com.android.baselib.config.AppConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.UserInfo;
import com.welvivel.zidan.avsdk.activity.entity.ShareCallBackEntity;
import com.welvivel.zidan.avsdk.activity.zego.ZegoBaseActivity;
import com.welvivel.zidan.avsdk.webview.WebViewActivity;
import com.welvivel.zidan.config.Constant;
import com.welvivel.zidan.share.ShareParams;
import com.welvivel.zidan.share.ShareUtil;
import com.welvivel.zidan.v2.view.RoomMoreDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Random;

/**
 * @Description: 直播预览activity
 */
public class LivePreActivity extends ZegoBaseActivity<LivePreActivity, LivePrePresenter> implements LivePreContract.View{
    private ImageView mIvClose;
    private EditText mInputTitle;
    private ImageView mIvBeauty;
    private TextView startLive;
    private TextureView mCameraPreview;
    private TextView mTvLiveProtocol;
    private ImageView mIvShareSina;
    private ImageView mIvShareWeChat;
    private ImageView mIvShareWeChatFriend;
    private ImageView mIvQQ;
    private ImageView mIvQzone;
    /**
     * View references are filled in initView and used by the click handling below.
     */
    private ImageView mIvRandomIcon;

    /**
     * Opens this screen through the app-wide AppManger instead of building an Intent here.
     */
    public static void toLivePrePage(){
        AppManger.getAppManger().startActivity(LivePreActivity.class);
    }

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which needs it to deliver callbacks after a
        // platform app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setImmersionBar() {
        ImmersionBar.with(this).init();
    }

    /**
     * Random title candidates; the random-icon click picks one with nextInt(size), so with 8
     * entries the index is 0 to 7.
     */
    private final ArrayList<String> mRandomHint = new ArrayList<>(10);

    private final Random mRandom = new Random();

    @Override
    public void initView(Bundle savedInstanceState) {

        mRandomHint.add("新主播求关注");
        mRandomHint.add("你的小祖宗");
        mRandomHint.add("性感毛毛虫");
        mRandomHint.add("叫我开心果");
        mRandomHint.add("可爱到欠费");
        mRandomHint.add("傻到可爱");
        mRandomHint.add("老情歌");
        mRandomHint.add("你的初恋女友");

        // Views are looked up before super.initView so the fields are set before the base class
        // continues.
        mIvClose = findViewById(R.id.close);
        mInputTitle = findViewById(R.id.inputTitle);
        mIvBeauty = findViewById(R.id.ivBeauty);
        startLive = findViewById(R.id.startLive);
        mCameraPreview = findViewById(R.id.cameraPreview);
        mTvLiveProtocol = findViewById(R.id.tvLiveProtocol);
        mIvShareSina = findViewById(R.id.ivShareSina);
        mIvShareWeChat = findViewById(R.id.ivShareWeChat);
        mIvShareWeChatFriend = findViewById(R.id.ivShareWeChatFriend);
        mIvQQ = findViewById(R.id.ivQQ);
        mIvQzone = findViewById(R.id.ivQzone);
        mIvRandomIcon = findViewById(R.id.ivRandomIcon);

        super.initView(savedInstanceState);
    }

    @Override
    public void initNext() {

        // The nickname is used as the default title only when both the user info and its nickname
        // are non-null.
        if (AULiveApplication.getUserInfo() != null && AULiveApplication.getUserInfo().getNickname() != null)
            mInputTitle.setText(AULiveApplication.getUserInfo().getNickname());

        // Preview starts only if the base class created a live wrapper; it renders into
        // mCameraPreview.
        if (getMZegoLiveWrapper() != null)
            getMZegoLiveWrapper().startPreview(getPublishStreamPreView());

        bindNoDoubleClickListener(mIvClose, startLive, mIvBeauty, mTvLiveProtocol, mIvShareSina, mIvShareWeChat,
                mIvShareWeChatFriend, mIvQQ, mIvQzone, mIvRandomIcon);

        // The button is disabled after its listener is bound; onResume later re-enables it through
        // mClickableRunable.
        startLive.setClickable(false);

    }



    @Override
    public void singleClick(View v) {
        // Each click goes through bindNoDoubleClickListener, so repeated taps are filtered before
        // they get here.
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
            case R.id.ivBeauty:
                showBeautyDialog();
                break;
            case R.id.startLive:
                liveAction();
                break;
            case R.id.tvLiveProtocol:// 直播协议
                WebViewActivity.toWebViewPage(Constant.LiveHintProtocol, "", false);
                break;
            case R.id.ivShareSina: // 直播分享
                shareLive(SHARE_MEDIA.SINA);
                break;
            case R.id.ivShareWeChat:
                shareLive(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ivShareWeChatFriend:
                shareLive(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ivQQ:
                shareLive(SHARE_MEDIA.QQ);
                break;
            case R.id.ivQzone:
                shareLive(SHARE_MEDIA.QZONE);
                break;
            case R.id.ivRandomIcon: // 随机直播标题
                mInputTitle.setText(mRandomHint.get(mRandom.nextInt(mRandomHint.size())));
                break;
        }
    }

    @Override
    public boolean isBroadcaster() {
        // Marks this screen as the broadcasting side for the base class.
        return true;
    }

    /**
     * Held in a field so destroyPrehandle can remove this exact runnable from the shared handler.
     */
    private final Runnable mClickableRunable = new Runnable() {
        @Override
        public void run() {
            startLive.setClickable(true);
        }
    };

    private void liveAction(){

        // The presenter builds the request and reads the title back through getLiveTitle.
        getPresenter().createRoom();

    }

    @Override
    public String getLiveTitle() {
        // Gives an empty string when the field has no text, so the title is never null.
        return mInputTitle.getText()==null?"":mInputTitle.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_pre_v2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is re-enabled only if still disabled, and only 1200 ms after the screen
        // resumes.
        if (!startLive.isClickable()){
            AppConfig.getHandle().postDelayed(mClickableRunable, 1200);
        }
    }

    @Override
    public void finish() {
        // Cancels the pending enable and clears loading before the activity closes.
        destroyPrehandle();
        super.finish();
    }

    @Override
    public void onBackPressedSupport() {
        destroyPrehandle();
        super.onBackPressedSupport();
    }

    private void destroyPrehandle() {

        // Without this the posted runnable could still run on this activity after it is gone.
        AppConfig.getHandle().removeCallbacks(mClickableRunable);
        hideLoading();
    }


    @Override
    public View getPublishStreamPreView() {
        return mCameraPreview;
    }

    /**
     * 分享
     */
    private void shareLive(final SHARE_MEDIA shareMedia) {
        // Loading is shown for every target except the WeChat ones.
        if (!(shareMedia.equals(SHARE_MEDIA.WEIXIN) || shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE) || shareMedia.equals(SHARE_MEDIA.WEIXIN_FAVORITE))) {
            showLoading();
        }

        AULiveApplication application = AULiveApplication.getApp();
        final UserInfo userInfo = AULiveApplication.getMyselfUserInfo();
        if (userInfo != null) {
            // The same millisecond timestamp is sent as time and, MD5-hashed, as token.
            String time = System.currentTimeMillis() + "";
            // The liveuid parameter carries the user's phone value; pf is the platform string for
            // the chosen target.
            ShareParams shareParams = new ShareParams.Builder().setLiveuid(userInfo.getUserPhone()).setCity(application.getCity()).setToken(ShareUtil.md5(time)).setPf(RoomMoreDialog.getStr(shareMedia)).setTime(time).build();
            ShareUtil.getSharesContent(shareParams, new ShareUtil.ShareContentListener() {
                @Override
                public void onResult(ShareCallBackEntity shareCallBackEntity) {
                    // A null result just clears loading and shares nothing.
                    if (shareCallBackEntity == null) {
                        hideLoading();
                        return;
                    }
                    doShare(shareCallBackEntity, shareMedia);
                }
            });
        }
    }

    private void doShare(ShareCallBackEntity shareCallBackEntity, final SHARE_MEDIA shareMedia) {

        // Sharing needs a non-empty description; otherwise loading is cleared and nothing is sent.
        if (shareCallBackEntity != null && shareCallBackEntity.getDesc() != null && !TextUtils.isEmpty(shareCallBackEntity.getDesc())) {
            ShareAction shareAction = new ShareAction(this);
            String url = shareCallBackEntity.getUrl();
            String shareImgUrl = shareCallBackEntity.getImg();
            String title = shareCallBackEntity.getTitle();
            String shareSubTitle = shareCallBackEntity.getDesc();

            // The web card is attached only when there is a URL and an image URL. The thumbnail
            // still uses the app icon, so the image URL only gates this step.
            if (url != null && !TextUtils.isEmpty(shareImgUrl)) {
                UMWeb umWeb = new UMWeb(url);
                umWeb.setTitle(title);
                umWeb.setThumb(new UMImage(this, R.drawable.app_icon));
                umWeb.setDescription(shareSubTitle);

                shareAction.withMedia(umWeb);
            }

            // The title is also sent as plain text; every outcome except onStart hides loading.
            shareAction.setPlatform(shareMedia).withText(title)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            hideLoading();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            hideLoading();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            hideLoading();
                        }
                    }).share();
        } else {
            hideLoading();
        }
    }


}
