/*
 * Shows one feed post passed in through the launching intent: its text, picture grid or looping
 * video sits in a header above a paged list of comments, with like, share, report and delete
 * actions. setContentView reads the post, builds the comment list and header through
 * initializeViewpager and creates the player for video posts; initializeViews then fills the
 * author row, the blurred backdrop and the danmu view. The player prepares asynchronously and
 * starts itself in onPrepared. It gets its Surface once the TextureView's texture is available,
 * while a Handler loop refreshes the seek bar each second. Comment pages come from onRefresh,
 * where mode 0 reloads page one and mode 1 appends the next page. Like and comment counts changed
 * here are broadcast as UpdateDynamicItemEvent so that other screens can update their copies.
 */
package com.welvivel.zidan.dynamic.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.event.EventBusUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.talvalia.utils.BtnClickUtils;
import com.talvalia.utils.FastBlurUtil;
import com.talvalia.utils.PixelDpHelper;
import com.talvalia.utils.SharedPreferenceTool;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.BaseFragmentActivity;
import com.welvivel.zidan.R;
import com.welvivel.zidan.ReuseNetRequestUtil;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.AndroidBug5497Workaround;
import com.welvivel.zidan.avsdk.activity.KeyboardPatch;
import com.welvivel.zidan.avsdk.activity.Strings;
import com.welvivel.zidan.avsdk.activity.entity.ShareCallBackEntity;
import com.welvivel.zidan.dynamic.adapter.DynamicAdapter;
import com.welvivel.zidan.dynamic.adapter.DynamicCommentAdapter;
import com.welvivel.zidan.dynamic.bean.DynamicItem;
import com.welvivel.zidan.dynamic.bean.PhotoInfo;
import com.welvivel.zidan.dynamic.bean.UpdateDynamicItemEvent;
import com.welvivel.zidan.dynamic.utils.UrlUtils;
import com.welvivel.zidan.dynamic.widgets.ExpandTextView;
import com.welvivel.zidan.dynamic.widgets.MultiImageView;
import com.welvivel.zidan.find.littlevideo_player.PlayCallBackEntity;
import com.welvivel.zidan.find.littlevideo_player.VideoDanmuEntity;
import com.welvivel.zidan.msg.WebSocketClient;
import com.welvivel.zidan.photos.photobrowser.PicBrowseActivity;
import com.welvivel.zidan.pull.widget.MyClassicHeader;
import com.welvivel.zidan.pull.widget.PullToRefreshView;
import com.welvivel.zidan.share.BottomShareDialog;
import com.welvivel.zidan.share.ShareItemInfo;
import com.welvivel.zidan.share.ShareParams;
import com.welvivel.zidan.share.ShareUtil;
import com.welvivel.zidan.tool.ResUtils;
import com.welvivel.zidan.tool.ViewUtils;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;
import com.welvivel.zidan.views.BottomMenuDialog;
import com.welvivel.zidan.views.RecyclerViewNoBugLinearLayoutManager;
import com.welvivel.zidan.views.share.ShareListener;
import com.welvivel.zidan.xiangmu.entity.CommentEntity;
import com.welvivel.zidan.xiangmu.entity.CommentListEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import dammu.danmu.DanmuControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import master.flame.danmaku.controller.IDanmakuView;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

/**
 * 动态详情
 */
public class DynamicDetailActivity extends BaseFragmentActivity implements TextureView.SurfaceTextureListener,
        View.OnTouchListener, PullToRefreshView.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Intent extra key under which the launcher puts the serialized DynamicItem; setContentView
     * reads it back and expects it to be present.
     */
    public static String dynamic_entity_key = "dynamic_entity_key";
    /**
     * Shared-preference key for the danmu on/off checkbox; a missing value reads as on.
     */
    public static String Little_Video_Dammu_Key = "Little_Video_Dammu_Key";


    protected boolean is_record_play = false;
    private BottomMenuDialog modifyDialog;
    private ImageView modify_iv;

    /**
     * Post id as a string, set in initializeViewpager and sent with every comment-page request.
     */
    private String dynamic_id;
    /**
     * Backing list for the comment adapter; cleared on a first-page reload and appended to on
     * load-more.
     */
    private ArrayList<CommentEntity> entities;
    private TextView msgInfoTv;
    private SmoothRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private DynamicCommentAdapter pullToRefreshAdapter;
    /**
     * Header inflated from the player layout and added to the comment adapter, so the post body,
     * player controls and action bar scroll together with the comments; almost every view lookup
     * in this class goes through it.
     */
    private View listHeadView;

    private ChatHelper chatHelper;

    private ImageView comment_iv;
    private TextView comment_tv;

    private View iv_lovecenter;

    private ImageView like_iv;
    private TextView like_tv1;
    private ImageView shere_iv;

    /*
    *    播放器
    * */
    public DynamicItem dynamicItem;
    private LinearLayout picDynamicLayout;

    private MultiImageView multiImageView;
    public ImageView bg_imageView;
    /**
     * Video address taken from the post's url in setContentView and handed to the player before
     * prepareAsync.
     */
    private String play_url = null;

    /**
     * Comment page number, starting at 1; onRefresh resets it to 1 for a reload, increments it for
     * load-more and steps it back when a request does not succeed.
     */
    private int currPage = 1;

    /**
     * Created only for video posts and set to null after release, so null here means there is no
     * playback.
     */
    public KSYMediaPlayer ksyMediaPlayer;

    /**
     * Set on the first stat-500 reply, so the login page opens at most once per activity instance
     * however many pages fail.
     */
    private boolean has_ask_login = false;

    private IDanmakuView mDanmakuView;


    private Surface mSurface = null;
    public TextureView mVideoSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Video size reported by the player, 0 until onPrepared fills it in.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Listener
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            ksyMediaPlayer.setVideoScalingMode(1);
            Trace.d("onPrepared");
            if (ksyMediaPlayer != null) {
                // Records the decoded size before starting, giving onVideoSizeChanged and
                // scaleVideoView a baseline to compare against.
                mVideoWidth = ksyMediaPlayer.getVideoWidth();
                mVideoHeight = ksyMediaPlayer.getVideoHeight();
                ksyMediaPlayer.start();
                // Passing 0 makes setVideoProgress read the live position, and the call starts the
                // once-a-second seek bar refresh through UPDATE_SEEKBAR.
                setVideoProgress(0);
            }

            if (ksyMediaPlayer != null && ksyMediaPlayer.getServerAddress() != null) {
                Trace.d("ServerIP: " + ksyMediaPlayer.getServerAddress());
            }
        }
    };


    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (ksyMediaPlayer == null)
                return;
            // Maps the buffered percentage onto the seek bar's millisecond scale, whose max
            // setVideoProgress sets to the duration; for a 60000 ms video at 25 percent the
            // secondary progress becomes 60000 * 25 / 100 = 15000.
            long duration = (ksyMediaPlayer.getDuration() * percent) / 100l;
            mPlayerSeekbar.setSecondaryProgress((int) duration);
        }
    };


    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            Trace.d("onVideoSizeChanged");
            // Only reacts when a size was already recorded and the reported one differs; a report
            // arriving while both fields are still 0 is ignored, which leaves the first size to
            // onPrepared.
            if (mVideoWidth > 0 && mVideoHeight > 0 && (width != mVideoWidth || height != mVideoHeight)) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                if (ksyMediaPlayer != null) {
                    ksyMediaPlayer.setVideoScalingMode(1);
                }
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Trace.d("OnSeekCompleteListener");
        }
    };


    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Only logs; initVideoPlayer turns looping on for this player.
            Trace.d("OnCompletionListener");
        }
    };

    /*
     * OnErrorListener for player
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener_player = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Each known error code is only logged; an unrecognised code is also shown to the user
            // together with its what and extra values.
            switch (what) {
                case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    Trace.d("OnErrorListener MEDIA_ERROR_TIMED_OUT");
                    break;
                case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    Trace.d("OnErrorListener MEDIA_ERROR_SERVER_DIED");
                    break;
                case IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Trace.d("OnErrorListener MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:
                    Trace.d("OnErrorListener MEDIA_ERROR_IO");
                    break;
                case IMediaPlayer.MEDIA_ERROR_MALFORMED:
                    Trace.d("OnErrorListener MEDIA_ERROR_MALFORMED");
                    break;
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Trace.d("OnErrorListener MEDIA_ERROR_UNKNOWN");
                    break;
                case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    Trace.d("OnErrorListener MEDIA_ERROR_UNSUPPORTED");
                    break;
                default:
                    Trace.d("OnErrorListener default:Error:" + what + ",extra:" + extra);
                    Utils.showCroutonText("Error:" + what + ",extra:" + extra);

            }
            return false;
        }
    };
    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int i, int i1) {
            Trace.d("OnInfoListener i,i1:" + i + "," + i1);
            // Once the first video frame renders, the blurred loading backdrop in the header is
            // hidden; a failed view lookup is ignored.
            if (i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || i == 50001) {// 视屏开始了
                try {
                    listHeadView.findViewById(R.id.loading_bg).setVisibility(View.GONE);
                } catch (Exception e) {

                }


            }
            return false;
        }
    };

    @Override
    public void onNetChange(boolean isConnect, NetworkUtils.NetworkType status) {
        super.onNetChange(isConnect, status);
        // A change that reports connected shows the mobile-data notice, and a disconnect shows the
        // no-network notice.
        if (isConnect) {
            Utils.showCroutonText("正在使用移动流量");
        } else {
            Utils.showCroutonText("没有网络");
        }
    }


    /**
     * 播放相关
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Feeds touches to the double-tap detector and returns false, so the touched view
            // still handles the event itself.
            tapGestureDetector.onTouchEvent(event);
            return false;
        }
    };

    private LinearLayout mPlayerPanel;
    private ImageView mPlayerStartBtn;
    private SeekBar mPlayerSeekbar;
    private TextView mPlayerPosition;

    /**
     * Whether the playback control panel is showing; the panel starts visible, and dealTouchEvent
     * and HIDDEN_SEEKBAR flip it.
     */
    private boolean mPlayerPanelShow = true;
    /**
     * Mirrors the player's paused state for the start button; onResume and onPause update it when
     * they start or pause the player.
     */
    private boolean mPause = false;


    /**
     * Message codes for mHandler_playback: UPDATE_SEEKBAR re-runs setVideoProgress and
     * HIDDEN_SEEKBAR hides the control panel.
     */
    public final static int UPDATE_SEEKBAR = 0;
    public static final int HIDDEN_SEEKBAR = 1;
    public static final int UPDATE_QOS = 2;

    private long mStartTime = 0;
    /**
     * Wall-clock time at which the current pause began, 0 while playing; mPausedTime sums the
     * lengths of finished pauses.
     */
    private long mPauseStartTime = 0;
    private long mPausedTime = 0;

    private UIHandler mHandler_playback;

    /**
     * Builds a fresh confirm-exit dialog on each call; confirming releases the player and finishes
     * through videoPlayEnd, while cancelling only dismisses.
     */
    private void memberCloseAlertDialog() {

        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.exit_dialog);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_exit_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_exit_cancel);
        message.setText("确认退出吗？");
        btn_ok.setText("确定");
        btn_cancel.setText("取消");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayEnd();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Main-thread handler for the playback UI; it keeps the activity it is given and checks that
     * reference for null before each use.
     */
    private class UIHandler extends Handler {
        DynamicDetailActivity mActivtiy;

        public UIHandler(DynamicDetailActivity activty) {
            mActivtiy = activty;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SEEKBAR:
                    // setVideoProgress posts the next UPDATE_SEEKBAR, so this keeps the seek bar
                    // moving once a second; the loop stops once ksyMediaPlayer is null, because
                    // setVideoProgress then returns before posting.
                    if (mActivtiy != null)
                        mActivtiy.setVideoProgress(0);
                    break;
                case HIDDEN_SEEKBAR:
                    if (mActivtiy != null) {
                        mActivtiy.mPlayerPanelShow = false;
                        mActivtiy.mPlayerPanel.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    private View.OnClickListener mStartBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles pause, and while paused the button shows the paused drawable. Pause lengths
            // are summed: pausing at 10000 ms and resuming at 13500 ms adds 3500 to mPausedTime.
            mPause = !mPause;
            if (mPause) {
                mPlayerStartBtn.setBackgroundResource(R.drawable.room_btn_zanting);
                ksyMediaPlayer.pause();
                mPauseStartTime = System.currentTimeMillis();
            } else {
                mPlayerStartBtn.setBackgroundResource(R.drawable.room_btn_bofang);
                ksyMediaPlayer.start();
                mPausedTime += (System.currentTimeMillis() - mPauseStartTime);
                mPauseStartTime = 0;
            }
        }
    };


    /**
     * Last seek bar position chosen by the user, in milliseconds, since the bar's max is the
     * duration.
     */
    private int mVideoProgress = 0;

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are recorded, because the bar's own once-a-second updates fire this
            // callback too and must not overwrite the chosen target.
            if (fromUser) {
                mVideoProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek happens once on release rather than on every drag step. Passing the target
            // to setVideoProgress shows it at once instead of the player's not-yet-updated
            // position; a target of 0 falls back to reading the player.
            ksyMediaPlayer.seekTo(mVideoProgress);
            setVideoProgress(mVideoProgress);
        }
    };

    /**
     * Refreshes the seek bar and time label and schedules itself again in 1000 ms. A positive
     * extSec is shown as the position; otherwise the player's current position is read. Returns
     * the shown position in milliseconds, or -1 when there is no player, in which case nothing is
     * rescheduled.
     */
    public int setVideoProgress(int extSec) {
        if (ksyMediaPlayer == null)
            return -1;
        long currentPos = 0;
        if (extSec > 0) {
            currentPos = extSec;
        } else {
            currentPos = ksyMediaPlayer.getCurrentPosition();
        }
        long duration = ksyMediaPlayer.getDuration();
        // Max is the duration in milliseconds, so progress and secondary progress share one scale;
        // both are narrowed to int for the SeekBar.
        mPlayerSeekbar.setMax((int) duration);
        mPlayerSeekbar.setProgress((int) currentPos);
        if (currentPos >= 0) {
            String time = Strings.millisToString(currentPos) + "/" + Strings.millisToString(duration);
            mPlayerPosition.setText(time);
        }
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (mHandler_playback != null) {
            mHandler_playback.sendMessageDelayed(msg, 1000);
        }

        return (int) currentPos;
    }


    private Dialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, which is why this call
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        String brandName = Build.BRAND.toLowerCase();
        // From API 19, samsung-branded devices get KeyboardPatch and all other devices
        // AndroidBug5497Workaround; below API 19 neither is applied.
        if (Build.VERSION.SDK_INT >= 19) {
            if (brandName.contains("samsung")) {
                KeyboardPatch.patch(this).enable();
            } else {

                AndroidBug5497Workaround.assistActivity(this);
            }
        }
    }


    @Override
    protected void handleNavigationBar(final int heitht, View heatView, final View rootView) {
        // Starts with bottom padding equal to the navigation bar height, then on every global
        // layout takes that padding away while the keyboard appears open.
        ViewUtils.setPaddintBottom(rootView, heitht);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                // A gap of over 100 px between the root view's height and this view's height is
                // taken to mean the soft keyboard is up: 1920 - 1100 = 820 drops the padding to 0,
                // while 1920 - 1920 = 0 restores the bar height.
                if (heightDiff > 100) {

                    ViewUtils.setPaddintBottom(rootView, 0);

                } else {

                    ViewUtils.setPaddintBottom(rootView, heitht);
                }
            }
        });
        rootView.setBackgroundColor(0xff000000);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.dynamic_detail_layout_root);
        // The post must be in the intent; every later step reads dynamicItem.
        dynamicItem = (DynamicItem) getIntent().getSerializableExtra(dynamic_entity_key);
        play_url = dynamicItem.url;
        try {
            // Builds the comment list and listHeadView, in which everything below looks up its
            // views; an exception here is swallowed.
            initializeViewpager();
        } catch (Exception e) {
        }
        multiImageView = (MultiImageView) listHeadView.findViewById(R.id.multiImagView);
        if (picDynamicLayout != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) picDynamicLayout.getLayoutParams();
            // Passes the container's left plus right margin to the grid as its partner space.
            multiImageView.setPartnerSpace(layoutParams.rightMargin + layoutParams.leftMargin);
        }

        // The post type picks the header content: 2 is a video, 1 is text with pictures, 0 is text
        // only.
        if (dynamicItem.type == 2) {
            View root = listHeadView.findViewById(R.id.root_view);
            root.setVisibility(View.VISIBLE);
            listHeadView.findViewById(R.id.first_line).setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            // The video header fills the screen height less 42 dp; at density 3 on a 1920 px
            // screen that is 1920 - 126 = 1794 px.
            layoutParams.height = DisplayUtil.getScreenHeight() - PixelDpHelper.dip2px(AppConfig.getApplicationContext(), 42);
            root.setLayoutParams(layoutParams);
            // The player is created only for video posts, so for other types ksyMediaPlayer stays
            // null and the lifecycle methods skip it.
            initVideoPlayer();
        } else if (dynamicItem.type == 1) {
            ExpandTextView contentTv = (ExpandTextView) listHeadView.findViewById(R.id.contentTv);
            contentTv.setText(UrlUtils.formatUrlString(dynamicItem.title));
            contentTv.setExpand(true);
            // An empty title hides the text view.
            if ("".equals(dynamicItem.title)) {
                contentTv.setVisibility(View.GONE);
            }
            String picstr = dynamicItem.pic;
            // Picture URLs arrive as one ';'-separated string, so "a.jpg;b.jpg" becomes two
            // PhotoInfo entries in the grid.
            String[] pics = picstr.split(";");
            final List<PhotoInfo> photos = new ArrayList<>();
            for (int i = 0; i < pics.length; i++) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.url = pics[i];
                photos.add(photoInfo);
            }
            if (photos.size() > 0) {
                multiImageView.setVisibility(View.VISIBLE);
                multiImageView.setList(photos);
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        List<String> urls = new ArrayList<String>();
                        for (PhotoInfo info : photos) {
                            String url = info.url;
                            // Each URL passed to the browser has its last path segment cut off
                            // when the last '/' sits past index 1, so "img/p1/200" becomes
                            // "img/p1"; all the photos are passed together with the tapped
                            // position.
                            int lastPos = url.lastIndexOf("/");
                            if (lastPos > 1) {
                                url = url.substring(0, lastPos);
                            }
                            urls.add(url);
                        }
                        String[] array = urls.toArray(new String[urls.size()]);
                        Intent intent = new Intent(AppConfig.getApplicationContext(), PicBrowseActivity.class);

                        intent.putExtra("INTENT_BROWSE_POS_KEY", position);
                        intent.putExtra("INTENT_BROWSE_LST_KEY", array);

                        // Starting an activity from the application context rather than from an
                        // Activity requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppConfig.getApplicationContext().startActivity(intent);
                    }
                });
            } else {
                multiImageView.setVisibility(View.GONE);
            }
        } else if (dynamicItem.type == 0) {
            // Text-only posts set the text and leave the picture grid as the layout defines it.
            ExpandTextView contentTv = (ExpandTextView) listHeadView.findViewById(R.id.contentTv);
            contentTv.setText(UrlUtils.formatUrlString(dynamicItem.title));
            contentTv.setExpand(true);

        }
        chatHelper = new ChatHelper(DynamicDetailActivity.this);

        // The player controls live in the header for every post type, not only for video.
        mPlayerPanel = (LinearLayout) listHeadView.findViewById(R.id.player_panel);
        mPlayerStartBtn = (ImageView) listHeadView.findViewById(R.id.player_start);
        mPlayerSeekbar = (SeekBar) listHeadView.findViewById(R.id.player_seekbar);
        mPlayerPosition = (TextView) listHeadView.findViewById(R.id.player_time);

        // Created after initVideoPlayer for video posts; setVideoProgress checks mHandler_playback
        // for null, so a refresh requested before this point is simply not scheduled.
        mHandler_playback = new UIHandler(this);
        mPlayerStartBtn.setOnClickListener(mStartBtnListener);
        mPlayerSeekbar.setOnSeekBarChangeListener(mSeekBarListener);
        mPlayerSeekbar.setEnabled(true);
        img_shutdown = (ImageView) listHeadView.findViewById(R.id.img_shutdown);
        img_shutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayEnd();
            }
        });
        dammu_cb = (CheckBox) listHeadView.findViewById(R.id.dammu_cb);
        // Danmu starts on unless the user switched it off earlier.
        boolean checked = SharedPreferenceTool.getInstance().getBoolean(Little_Video_Dammu_Key, true);
        dammu_cb.setChecked(checked);
        dammu_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new state is saved before the fast-click check; when the check trips, the
                // box is set back to the old state, and that setChecked call runs this listener
                // again.
                SharedPreferenceTool.getInstance().saveBoolean(Little_Video_Dammu_Key, b);
                if (BtnClickUtils.isFastClean()) {
                    Utils.showCroutonText("点太快了!");
                    dammu_cb.setChecked(!b);

                    return;
                }
                // Unchecking stops the danmu producer thread and clears the screen; checking only
                // saves the preference.
                if (b == false) {
                    cleanDammu();
                }
            }
        });
        iv_lovecenter = listHeadView.findViewById(R.id.iv_lovecenter);
        modify_iv = (ImageView) listHeadView.findViewById(R.id.modify_iv);
        modify_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyDialog();
            }
        });

    }

    private void showModifyDialog() {
        // Built once and then reused, so its entries reflect the ownership check made the first
        // time it opens.
        if (modifyDialog == null) {
            BottomMenuDialog.Builder builder = new BottomMenuDialog.Builder(this);

            builder.addMenu("举报", 0xff007aff, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyDialog.dismiss();

                    showPromptDialog();
                }
            });

            String dynamicUid = dynamicItem.uid;
            // Delete is offered only when the post's uid equals the logged-in user's uid; with a
            // null post uid only report is listed.
            if (dynamicUid != null && dynamicUid.equals(AULiveApplication.getUserInfo().getUid())) {
                builder.addMenu("删除", 0xff007aff, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyDialog.dismiss();

                        doDelete();
                    }
                });
            }
            modifyDialog = builder.create();
        }
        modifyDialog.show();
    }

    private void initializeViewpager() {

        dynamic_id = dynamicItem.id + "";
        entities = new ArrayList<CommentEntity>();

        msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
        mSwipeRefreshLayout = findViewById(R.id.easylayout);
        final MyClassicHeader header = new MyClassicHeader(this);
        mSwipeRefreshLayout.setHeaderView(header);
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                doHeaderReflesh();
            }
        });
        // Pulling is disabled, so a refresh begins only through the direct doHeaderReflesh call at
        // the end of this method.
        mSwipeRefreshLayout.setEnablePullToRefresh(false);
        mSwipeRefreshLayout.setDisableRefresh(true);
        // Inflated without a parent and attached below as the adapter's header.
        listHeadView = LayoutInflater.from(this).inflate(R.layout.dynamic_detail_player_layout, null);
        picDynamicLayout = (LinearLayout) listHeadView.findViewById(R.id.pic_dynamic_layout);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(DynamicDetailActivity.this);
        mRecyclerView.setLayoutManager(manager);


        pullToRefreshAdapter = new DynamicCommentAdapter(entities, this);
        // The adapter calls onLoadMoreRequested when the list reaches its end.
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                if (BtnClickUtils.isFastDoubleClick()) {
                    return;
                }
            }
        });
        // The header holds the post itself, and the footer is added after it.
        pullToRefreshAdapter.addHeaderView(listHeadView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.newlist_footer, null);
        pullToRefreshAdapter.addFooterView(footerView);

        // Requests the first comment page as soon as the list exists.
        doHeaderReflesh();
    }

    public void doHeaderReflesh() {
        // Load-more is switched off so the adapter does not ask for more while page one is
        // loading; doLoadDataComplete turns it back on.
        pullToRefreshAdapter.setEnableLoadMore(false);
        onRefresh(0);
    }


    @Override
    public void onLoadMoreRequested() {

        // Mode 1 fetches the next page and appends it.
        onRefresh(1);
    }

    @Override
    public void onRefresh(final int mode) {

        // Mode 0 restarts at page 1 and any other mode advances one page, so after pages 1 and 2
        // have loaded, load-more asks for page 3.
        if (mode != 0) {
            currPage++;
        } else {
            currPage = 1;
        }

        // Captured for the callbacks, which run after this method has returned.
        final int cur_state_mode = mode;
        ReuseNetRequestUtil.commDynamic(currPage + "", dynamic_id, new Function1<CommentListEntity, Unit>() {
            @Override
            public Unit invoke(CommentListEntity commentListEntity) {
                // A non-200 reply undoes the page advance, empties the list only on a reload and
                // shows the server message in msgInfoTv.
                if (commentListEntity.getStat() != 200) {
                    // Stat 500 sends the user to the login page, at most once per activity because
                    // of has_ask_login.
                    if (commentListEntity.getStat() == 500 && has_ask_login == false) {
                        has_ask_login = true;
                        LoginFragment.toLoginPage();
                    }
                    currPage--;
                    if (cur_state_mode == 0) {
                        entities.clear();
                        pullToRefreshAdapter.notifyDataSetChanged();
                    }
                    msgInfoTv.setText(commentListEntity.getMsg());
                    msgInfoTv.setVisibility(View.VISIBLE);

                    doLoadDataComplete(cur_state_mode);
                    // For load-more, the adapter's load-more state is set to failed.
                    if (cur_state_mode == 1) {
                        pullToRefreshAdapter.loadMoreFail();
                    }
                    return null;
                }
                if (commentListEntity.getStat() == 200) {
                    msgInfoTv.setVisibility(View.GONE);

                    // A reload drops the old rows first, so the page-one rows replace them instead
                    // of being appended.
                    if (cur_state_mode == 0) {
                        entities.clear();
                        pullToRefreshAdapter.notifyDataSetChanged();
                    }
                    if (commentListEntity.getList() != null) {
                        ArrayList<CommentEntity> dataTemp = commentListEntity.getList();
                        if (dataTemp != null && dataTemp.size() > 0) {
                            entities.addAll(dataTemp);
                            if (cur_state_mode == 0) {
                                // setNewData is given the same list the adapter already holds; for
                                // load-more the appended rows only need a notify.
                                pullToRefreshAdapter.setNewData(entities);
                            } else {
                                pullToRefreshAdapter.notifyDataSetChanged();
                            }
                        }
                        if (dataTemp == null || dataTemp.size() == 0) {
                            pullToRefreshAdapter.notifyDataSetChanged();
                        }
                        doLoadDataComplete(cur_state_mode);
                        // For load-more, an empty page ends paging with loadMoreEnd(true), and a
                        // non-empty one marks the load complete so the next one can start.
                        if (cur_state_mode != 0) {
                            if (commentListEntity.getList() == null || commentListEntity.getList().size() <= 0) {
                                pullToRefreshAdapter.loadMoreEnd(true);
                            } else if (cur_state_mode == 1) {
                                pullToRefreshAdapter.loadMoreComplete();
                            }
                        }
                        // The empty-state view in the header shows only when page one comes back
                        // empty; any other successful reply hides it.
                        if (cur_state_mode == 0 && (commentListEntity.getList() == null || commentListEntity.getList().size() == 0)) {

                            listHeadView.findViewById(R.id.ll_fav_nocontent).setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                        } else {
                            listHeadView.findViewById(R.id.ll_fav_nocontent).setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reached when stat is 200 but the list is null, and handled like a
                        // failure: the page step is undone and the message is shown.
                        if (commentListEntity.getStat() == 500 && has_ask_login == false) {
                            has_ask_login = true;
                            LoginFragment.toLoginPage();
                        }
                        currPage--;
                        msgInfoTv.setText(commentListEntity.getMsg());
                        msgInfoTv.setVisibility(View.VISIBLE);

                        doLoadDataComplete(cur_state_mode);
                        if (cur_state_mode == 1) {
                            pullToRefreshAdapter.loadMoreComplete();
                        }

                    }
                }
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String er) {
                // A failed first load leaves currPage at 0, so the next load-more requests page 1.
                // Only a failed first load clears the list; a failed load-more keeps its rows.
                currPage--;
                if (cur_state_mode == 0) {
                    entities.clear();
                }
                pullToRefreshAdapter.notifyDataSetChanged();
                doLoadDataComplete(cur_state_mode);
                if (cur_state_mode == 1) {
                    pullToRefreshAdapter.loadMoreComplete();
                }
                msgInfoTv.setText(R.string.get_info_fail);
                msgInfoTv.setVisibility(View.VISIBLE);
                return null;
            }
        });

    }



    /**
     * Finishes a load: after a first-page load, whatever its outcome, it re-enables the load-more
     * that doHeaderReflesh switched off and ends the refresh header; load-more results need
     * nothing here.
     */
    public void


    doLoadDataComplete(int cur_state_mode) {

        if (cur_state_mode == 0) {
            pullToRefreshAdapter.setEnableLoadMore(true);

            mSwipeRefreshLayout.refreshComplete();
        }
    }

    /**
     * Interrupts the most recently started danmu thread, then hides and clears the danmaku view;
     * exceptions are ignored.
     */
    public void cleanDammu() {
        try {
            if (adddammu_thread != null) {
                adddammu_thread.interrupt();
            }
            if (mDanmakuView != null) {
                mDanmakuView.setVisibility(View.INVISIBLE);
                mDanmakuView.clearDanmakusOnScreen();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void initializeViews() {

        // The loading backdrop is the author's face blurred with radius 10; it stays until
        // mOnInfoListener hides it when the first frame renders.
        bg_imageView = (ImageView) listHeadView.findViewById(R.id.loading_bg);
        String userPhoto = dynamicItem.face;
        ImageLoader.getInstance().loadImage(userPhoto, AULiveApplication.getGlobalImgOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // A recycled bitmap cannot be read, so it is skipped, as is a null result.
                if (bitmap != null && bitmap.isRecycled() == false) {
                    Bitmap blurImageView = FastBlurUtil.toBlur(bitmap, 10);
                    bg_imageView.setImageBitmap(blurImageView);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // The report icon opens the same reason menu as the report entry in the modify dialog.
        ImageView report_iv = (ImageView) listHeadView.findViewById(R.id.report_iv);
        report_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptDialog();
            }
        });

        initLastView(dynamicItem.id + "");
        // The play-count request is sent only when the post is flagged for counting.
        if (dynamicItem.is_need_count_play) {
            doplay(dynamicItem.id + "");
        }

        // Danmu is set up after the header exists, because its view is looked up in listHeadView.
        initDanmu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the player's TextureView and gives back the saved texture if the view has none,
        // so the video surface carries over when the screen is left and reopened.
        TextureView tv = (TextureView) listHeadView.findViewById(R.id.player_surface);


        reinitTextureView(tv);

        // Resumes playback on every return, including after the user paused with the start button,
        // and resets mPause to match.
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.start();
            mPause = false;

        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses together with the activity, and the player keeps its position for onResume.
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.pause();
            mPause = true;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native player; setting it to null is what the null checks in the callbacks
        // and in setVideoProgress rely on.
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }

    }

    public void initVideoPlayer() {

        // Shows the TextureView for video posts and builds a new player wired to all the listeners
        // above.
        mVideoSurfaceView = (TextureView) listHeadView.findViewById(R.id.player_surface);
        mVideoSurfaceView.setVisibility(View.VISIBLE);
        // The activity receives the texture callbacks; onSurfaceTextureAvailable attaches the
        // Surface, and it runs after layout, once the player built below already exists.
        mVideoSurfaceView.setSurfaceTextureListener(this);

        // Keeps the screen on while this view is shown.
        mVideoSurfaceView.setKeepScreenOn(true);

        listHeadView.findViewById(R.id.main_framelayout);
        try {
            // Hardware volume keys then adjust the music stream, as onKeyDown does too.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            String.valueOf(System.currentTimeMillis() / 1000);// 这里是时间戳
            ksyMediaPlayer = null;
            ksyMediaPlayer = new KSYMediaPlayer.Builder(getApplicationContext()).build(); //创建播放器
            ksyMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            ksyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            ksyMediaPlayer.setOnInfoListener(mOnInfoListener);
            ksyMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
            ksyMediaPlayer.setOnErrorListener(mOnErrorListener_player);
            ksyMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletedListener);
            ksyMediaPlayer.setScreenOnWhilePlaying(true);
            ksyMediaPlayer.setBufferTimeMax(5.0f);
            // Looping replays the video when it ends, which is why the completion listener only
            // logs.
            ksyMediaPlayer.setLooping(true);
            ksyMediaPlayer.setTimeout(15, 30);
            ksyMediaPlayer.setOnLogEventListener(new IMediaPlayer.OnLogEventListener() {
                @Override
                public void onLogEvent(IMediaPlayer iMediaPlayer, final String s) {
                    Trace.d("ksyPlayer onLogEvent s:" + s);
                }
            });

            ksyMediaPlayer.setVideoScalingMode(1);
            // The source is the post's url; prepareAsync returns at once and onPrepared starts
            // playback when ready. Only an IOException is caught here.
            ksyMediaPlayer.setDataSource(play_url);

            ksyMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fits the TextureView to the video's aspect ratio; it returns early until the player reports
     * a positive height.
     */
    private void scaleVideoView() {
        if (ksyMediaPlayer == null || ksyMediaPlayer.getVideoHeight() <= 0 || mVideoSurfaceView == null)
            return;

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int windowWidth = display.getWidth();
        int windowHeight = display.getHeight();

        int layoutHeight;
        int layoutWidth;

        int videoWidth = mVideoWidth;
        int videoHeight = mVideoHeight;

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses the shorter window side as the width: a 1080x1920 window and a
            // 1280x720 video give 1080 by 720*1080/1280 = 607, because integer division has
            // already dropped the .5 before Math.ceil.
            int boxWidth = (windowWidth > windowHeight) ? windowHeight : windowWidth;

            layoutWidth = boxWidth;
            layoutHeight = (int) Math.ceil((videoHeight * boxWidth) / videoWidth);
        } else if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            layoutWidth = 0;
            layoutHeight = 0;
        } else {
            // Landscape compares cross products to find the limiting side: a 1920x1080 window and
            // a 640x480 video give 921600 against 691200, so height limits and the view becomes
            // 691200/480 = 1440 by 1080.
            int heightByWindowWidth = videoHeight * windowWidth;
            int widthByWindowHeight = videoWidth * windowHeight;

            if (heightByWindowWidth > widthByWindowHeight) {
                layoutWidth = (int) Math.ceil(widthByWindowHeight / videoHeight);
                layoutHeight = windowHeight;
            } else {
                layoutWidth = windowWidth;
                layoutHeight = (int) Math.ceil(heightByWindowWidth / videoWidth);
            }
        }

        ViewGroup.LayoutParams layoutParams = mVideoSurfaceView.getLayoutParams();
        layoutParams.width = layoutWidth;
        layoutParams.height = layoutHeight;


        mVideoSurfaceView.setLayoutParams(layoutParams);
        mVideoSurfaceView.invalidate();
    }


    private ImageView img_shutdown;
    private CheckBox dammu_cb;

    /**
     * Releases the player before finishing, so playback stops at once rather than waiting for
     * onDestroy.
     */
    private void videoPlayEnd() {
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
        finish();

    }

    private void dealTouchEvent(View view, MotionEvent event) {
        // Each call toggles the panel. Showing it schedules a hide in 3000 ms, and hiding it
        // cancels any pending hide, so a stale message cannot hide the panel right after the next
        // show.
        mPlayerPanelShow = !mPlayerPanelShow;
        if (mPlayerPanelShow) {
            mPlayerPanel.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = HIDDEN_SEEKBAR;
            mHandler_playback.sendMessageDelayed(msg, 3000);
        } else {
            mPlayerPanel.setVisibility(View.GONE);
            mHandler_playback.removeMessages(HIDDEN_SEEKBAR);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes at once, and the player is then released in onDestroy.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            // The volume keys change the music stream and show the system volume UI.
            case KeyEvent.KEYCODE_VOLUME_UP:
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
        }
        // True is returned for every key, so keys not listed above are consumed as well.
        return true;
    }


    /**
     * Raises the comment count shown in the header by one and broadcasts the new total with type
     * 1; the count is parsed from the TextView, so it must hold a plain integer, and "12" becomes
     * 13.
     */
    public void addOneComent() {
        int count_ = Integer.parseInt("" + comment_tv.getText()) + 1;
        comment_tv.setText("" + count_);
        UpdateDynamicItemEvent updateDynamicItemEvent = new UpdateDynamicItemEvent();
        updateDynamicItemEvent.type = 1;
        updateDynamicItemEvent.dynamic_id = dynamicItem.id;
        updateDynamicItemEvent.comment_total = count_;
        EventBusUtil.sendEvent(updateDynamicItemEvent);
    }

    /**
     * Works like addOneComent but one lower, so 12 becomes 11.
     */
    public void delComent() {
        int count_ = Integer.parseInt("" + comment_tv.getText()) - 1;
        comment_tv.setText("" + count_);
        UpdateDynamicItemEvent updateDynamicItemEvent = new UpdateDynamicItemEvent();
        updateDynamicItemEvent.type = 1;
        updateDynamicItemEvent.dynamic_id = dynamicItem.id;
        updateDynamicItemEvent.comment_total = count_;
        EventBusUtil.sendEvent(updateDynamicItemEvent);
    }


    /**
     * Reports a play of this post with the platform value "android"; only a non-200 reply is
     * shown, as a toast, and request failures are ignored.
     */
    public void doplay(String video_id) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", video_id);
        hashMap.put("pf", "android");
        ApiHelper.serverApi().dynamicPlay(hashMap).compose(Transformer.switchSchedulers()).subscribe(new CommonSubscriber<PlayCallBackEntity>() {
            @Override
            public void onSuccess(PlayCallBackEntity baseBean) {
                if (baseBean.getStat() != 200) {
                    ToastUtils.show(baseBean.getMsg());
                }
            }

            @Override
            public void onFails(String s) {

            }
        });
    }

    public void initLastView(final String video_id) {
        // Wires the author row and the action bar in the header: avatar, nickname, counts, like,
        // double-tap and share.
        final ImageView live_user_photo = (ImageView) listHeadView.findViewById(R.id.video_creater_face_iv);
        live_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the author's home page.
                UserHomeActivity.toUserHomePage(DynamicDetailActivity.this, dynamicItem.uid);
            }
        });


        ImageLoader.getInstance().displayImage(Utils.getImgUrl(dynamicItem.face), live_user_photo, AULiveApplication.getGlobalImgOptions());

        TextView creater_nickname = (TextView) listHeadView.findViewById(R.id.creater_nickname);
        creater_nickname.setText(dynamicItem.nickname);

        View.OnClickListener blackOnClistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        };
        TextView input_tv = (TextView) listHeadView.findViewById(R.id.input_tv);
        input_tv.setOnClickListener(blackOnClistener);
        comment_iv = (ImageView) listHeadView.findViewById(R.id.comment_iv);
        comment_iv.setOnClickListener(blackOnClistener);

        comment_tv = (TextView) listHeadView.findViewById(R.id.comment_tv);
        // Counts start from the values carried in the post; addOneComent and delComent change the
        // comment count afterwards.
        comment_tv.setText((dynamicItem.comm_total) + "");
        comment_tv.setOnClickListener(blackOnClistener);

        like_iv = (ImageView) listHeadView.findViewById(R.id.like_iv);
        // The liked state is looked up by post id through DynamicAdapter's static helper, the same
        // record doLike writes after a successful like.
        if (DynamicAdapter.getIsDynamicIsAttent(dynamicItem.id) == true) {
            like_iv.setBackgroundResource(R.drawable.dynamic_prise2);
        } else {
            like_iv.setBackgroundResource(R.drawable.dynamic_prise);
        }

        View.OnClickListener zanOnclistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post that is already liked ignores further taps; nothing here unlikes, so
                // doLike is only ever called with flag 1.
                if (DynamicAdapter.getIsDynamicIsAttent(dynamicItem.id) == true) {
                    return;
                } else {
                    doLike(video_id, 1);
                }

            }

        };
        like_iv.setOnClickListener(zanOnclistener);

        like_tv1 = (TextView) listHeadView.findViewById(R.id.like_tv);
        like_tv1.setText(dynamicItem.zan_total + "");
        like_tv1.setOnClickListener(zanOnclistener);


        View vg_viewgoup = listHeadView.findViewById(R.id.flip_viewpager);
        // Double taps on the header's flip_viewpager view go to TapGestureListener; returning
        // false lets the view still handle each touch.
        tapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());

        vg_viewgoup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                tapGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        View.OnClickListener shareOnclistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {//先显示底部菜单,然后转到分享API

                showShareDialog();


            }
        };
        shere_iv = (ImageView) listHeadView.findViewById(R.id.shere_iv);
        shere_iv.setOnClickListener(shareOnclistener);

        TextView shere_tv = (TextView) listHeadView.findViewById(R.id.share_tv);
        shere_tv.setOnClickListener(shareOnclistener);


    }

    /**
     * Created in initLastView, which must run before any touch listener that uses it fires.
     */
    private GestureDetectorCompat tapGestureDetector;

    private void showShareDialog() {
        BottomShareDialog shareDialog = new BottomShareDialog(this);
        // One share item per entry of the shareNames array, paired by index with the shareIcon
        // array and BottomShareDialog.SharePlatform, so all three must be in the same order and
        // the other two at least as long.
        String[] shareNames = ResUtils.getStringArray(R.array.shareNames);


        ArrayList<ShareItemInfo> list = new ArrayList<>();

        for (int i = 0; i < shareNames.length; i++) {
            ShareItemInfo itemInfo = new ShareItemInfo();
            itemInfo.setName(ResUtils.getResources().obtainTypedArray(R.array.shareNames).getString(i));
            itemInfo.setIcon(ResUtils.getResources().obtainTypedArray(R.array.shareIcon).getDrawable(i));
            itemInfo.setPlatform(BottomShareDialog.SharePlatform[i]);
            list.add(itemInfo);
        }
        shareDialog.setData(list);
        shareDialog.setOnClickListener(shareListener);
        shareDialog.show();
    }

    /**
     * Each callback records the pf value for the share-content request and the share SDK platform,
     * then calls doShare, which reads both fields.
     */
    ShareListener shareListener = new ShareListener() {
        @Override
        public void wxMoments() {
            pf = "weixin";
            UMPlatform = SHARE_MEDIA.WEIXIN;

            doShare();
        }

        @Override
        public void wxFriend() {
            pf = "friend_circle";
            UMPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
            doShare();
        }

        @Override
        public void qq() {
            pf = "qq";
            UMPlatform = SHARE_MEDIA.QQ;
            doShare();
        }

        @Override
        public void qzone() {
            pf = "qzone";
            UMPlatform = SHARE_MEDIA.QZONE;
            doShare();
        }

        @Override
        public void sina() {
            pf = "weibo";

            UMPlatform = SHARE_MEDIA.SINA;
            doShare();
        }
    };
    /**
     * The chosen share platform and pf code, written by shareListener just before doShare reads
     * them.
     */
    private SHARE_MEDIA UMPlatform;
    private String pf;
    private String uid;


    private void doShare() {

        // Asks the server for share content using the post id, sharing user, city and pf; nothing
        // is shared when the reply or its description is missing or empty.
        String shareuid = AULiveApplication.getUserInfo().getUid();
        AULiveApplication app = AULiveApplication.getApp();

        ShareParams shareParams = new ShareParams.Builder()
                .setDynamicId(dynamicItem.id + "")
                .setShareuid(shareuid)
                .setCity(app.getCity())
                .setPf(pf)
                .build();
        ShareUtil.getVideoShareContent(shareParams, new ShareUtil.ShareContentListener() {
            @Override
            public void onResult(ShareCallBackEntity shareCallBackEntity) {
                if (shareCallBackEntity == null || shareCallBackEntity.getDesc() == null || TextUtils.isEmpty(shareCallBackEntity.getDesc())) {
                    return;
                }
                ShareAction shareAction = new ShareAction(DynamicDetailActivity.this);

                String url = shareCallBackEntity.getUrl();
                String share_img = shareCallBackEntity.getImg();
                String title = shareCallBackEntity.getTitle();
                String desc = shareCallBackEntity.getDesc();

                // A web card is attached only when both a URL and an image come back; its
                // thumbnail is always the app icon, and the returned image serves only this check.
                if (url != null && !TextUtils.isEmpty(share_img)) {
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);//标题
                    web.setThumb(new UMImage(DynamicDetailActivity.this, R.drawable.app_icon));
                    web.setDescription(desc);//描述

                    shareAction.withMedia(web);
                }

                // The title is also sent as plain text, so a share without a card still carries
                // it.
                shareAction.setPlatform(UMPlatform)
                        .withText(title)
                        .setCallback(umShareListener)
                        .share();
            }

        });


    }

    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // For WEIXIN and WEIXIN_CIRCLE the share channel is reported when sharing starts;
            // every other platform reports it in onResult along with a success toast, so each
            // share is reported once.
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                BottomShareDialog.uploadShareVideoChannel(DynamicDetailActivity.this, share_media, AULiveApplication.currLiveUid, "" + dynamicItem.id);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {

            } else {
                ToastUtils.show("分享成功");
                BottomShareDialog.uploadShareVideoChannel(DynamicDetailActivity.this, share_media, AULiveApplication.currLiveUid, "" + dynamicItem.id);
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }
    };


    /*
   * 获取分享的接口
   *   在调用分享 或者 授权的Activity 中重写 onActivityResult方法
   * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result, whatever its request code, to the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            // onDoubleTapEvent fires for the down, move and up of the second tap; acting only on
            // ACTION_UP gives one click on the like count per double tap, and that click's
            // listener skips posts already liked.
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (like_tv1 != null) {
                        like_tv1.performClick();
                    }
            }

            return true;
        }


    }



    /*
    * 初始化弹幕
    * */
    private DanmuControl mDanmuControl = null;

    private void initDanmu() {

        // The control wraps the danmaku view found in the header; addDanMu feeds it bitmaps.
        mDanmuControl = new DanmuControl(this);

        mDanmakuView = (IDanmakuView) listHeadView.findViewById(R.id.danmakuView);
        mDanmuControl.setDanmakuView(mDanmakuView);


    }

    /**
     * Pool of inflated danmu item views: free views wait in this list, and a view handed out by
     * getDanMuView sits in the in-use list until addDanMu has drawn it and returns it here.
     */
    private LinkedList<View> imageViews_cache_no_use = new LinkedList<View>();

    private LinkedList<View> imageViews_cache_in_use = new LinkedList<View>();

    public View getDanMuView() {
        // Reuses the oldest free view, or inflates a new one when none is free; either way the
        // view is recorded as in use.
        if (imageViews_cache_no_use.size() < 1) {
            View v = LayoutInflater.from(this).inflate(R.layout.danmu_video_item, null);
            imageViews_cache_in_use.addLast(v);
            return v;
        }
        View v = imageViews_cache_no_use.removeFirst();
        imageViews_cache_in_use.addLast(v);
        return v;
    }

    /**
     * Increasing id for each danmu handed to the control; the first one gets 1.
     */
    int dammu_id_count = 0;

    Thread adddammu_thread;

    public void addDanMu(final VideoDanmuEntity videoDanmuEntity) {
        // Renders each danmu string to a bitmap on a new thread, one every 500 ms, so 10 strings
        // take about 5 seconds to queue; the field keeps the latest thread for cleanDammu.
        adddammu_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list queues nothing.
                if (videoDanmuEntity.list == null || videoDanmuEntity.list.size() == 0) {
                    return;
                }

                for (String str_dammu : videoDanmuEntity.list) {
                    View view_danmu = getDanMuView();
                    Trace.d("imageViews_cache_no_use.size():" + imageViews_cache_no_use.size());
                    Trace.d("imageViews_cache_in_use.size():" + imageViews_cache_in_use.size());

                    TextView tv_danmu_put = (TextView) view_danmu.findViewById(R.id.txt_tip);
                    tv_danmu_put.setText(str_dammu);

                    if (view_danmu == null) {
                        return;
                    }
                    try {
                        dammu_id_count++;

                        view_danmu.setDrawingCacheEnabled(true);
// Without it the view will have a dimension of 0,0 and the bitmap will be null
                        view_danmu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


                        // Lays the view out at its measured size so the drawing cache has those
                        // bounds.
                        view_danmu.layout(0, 0, view_danmu.getMeasuredWidth(), view_danmu.getMeasuredHeight());
                        view_danmu.destroyDrawingCache();
                        view_danmu.buildDrawingCache();
                        // A copy is handed on, since the next destroyDrawingCache recycles the
                        // cache bitmap itself.
                        Bitmap bitmap = Bitmap.createBitmap(view_danmu.getDrawingCache());

// 添加进弹幕池等待显示
                        mDanmuControl.addVideoDanmu(bitmap, dammu_id_count);
                        // Once the copy is queued, the view goes back to the free list for the
                        // next string.
                        imageViews_cache_in_use.remove(view_danmu);
                        imageViews_cache_no_use.addLast(view_danmu);
                        // Spaces the danmu 500 ms apart; an interrupt during this wait lands in
                        // the catch below.
                        Thread.sleep(500);

                    } catch (Exception e) {
                    }

                }
            }
        });
        adddammu_thread.start();
    }


    private BottomMenuDialog jubaoDialog;

    private void showPromptDialog() {

        // A new report dialog is built on each call with five fixed reasons; each entry dismisses
        // the dialog and sends its own label as the reason.
        jubaoDialog = new BottomMenuDialog.Builder(this)
          .setTitle("举报")
          .addMenu("侮辱谩骂", 0xff007aff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaoDialog.dismiss();

                doReport("侮辱谩骂");
            }
        })
          .addMenu("反动政治", 0xff007aff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaoDialog.dismiss();

                doReport("反动政治");
            }
        })
          .addMenu("使用外挂", 0xff007aff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaoDialog.dismiss();

                doReport("使用外挂");
            }
        })
          .addMenu("假冒名人", 0xff007aff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaoDialog.dismiss();

                doReport("假冒名人");
            }
        })
          .addMenu("色情暴力", 0xff007aff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaoDialog.dismiss();

                doReport("色情暴力");
            }
        })
          .create();
        jubaoDialog.show();

    }

    private void doReport(String type) {
        // Nothing is sent when the post has no author uid. The request carries the post id, the
        // chosen reason and type "2", and the server message is shown whether or not stat is 200.
        if (TextUtils.isEmpty(dynamicItem.uid)) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("id", dynamicItem.id + "");
        hashMap.put("reason", type);
        hashMap.put("type", "2");
        ApiHelper.serverApi().dynamicReport(hashMap).compose(Transformer.switchSchedulers()).subscribe(new CommonSubscriber<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean.getStat() == 200) {
                    Utils.showCroutonText(baseBean.getMsg());

                } else {
                    Utils.showCroutonText(baseBean.getMsg());
                }
            }

            @Override
            public void onFails(String s) {
                ToastUtils.show(s);

            }
        });

    }

    /**
     * Likes the post, and any flag other than 1 returns at once. On stat 200 the local total rises
     * by one, the post is recorded as liked and the new total is broadcast. The count and icon
     * update, the heart animation plays and the author is notified over the WebSocket.
     */
    private void doLike(final String video_id, final int flag) {
        if (flag != 1) {
            return;
        }
        ReuseNetRequestUtil.likeDynamic(video_id, new Function1<BaseBean, Unit>() {
            @Override
            public Unit invoke(BaseBean likeResult) {
                if (likeResult.getStat() == 200) {
                    int attent_total;
                    if (flag == 1) {
                        dynamicItem.zan_total++;
                        DynamicAdapter.setDynamicIsAttent(dynamicItem.id);
                        // 上报一下修改值,在主页动态列表中更新
                        UpdateDynamicItemEvent updateDynamicItemEvent = new UpdateDynamicItemEvent();
                        updateDynamicItemEvent.dynamic_id = dynamicItem.id;
                        updateDynamicItemEvent.zan_total = dynamicItem.zan_total;
                        // This event carries zan_total and sets no type, unlike the comment
                        // events.
                        EventBusUtil.sendEvent(updateDynamicItemEvent);
                    } else {
                        if (dynamicItem.zan_total > 0) {
                            dynamicItem.zan_total--;
                        }
                    }
                    attent_total = dynamicItem.zan_total;
                    like_tv1.setText("" + attent_total);
                    if (flag == 1) {
                        playAnimation();
                        dynamicItem.setIs_zan(1);
                        like_iv.setBackgroundResource(R.drawable.dynamic_prise2);
                        // Sends the notification from the current user to the post's author.
                        WebSocketClient.getInstance().doSendNotifyMsg(AULiveApplication.getUserInfo().getUid(), dynamicItem.uid);
                    } else {
                        dynamicItem.setIs_zan(0);
                        like_iv.setBackgroundResource(R.drawable.dynamic_prise);
                    }
                }
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                // A failure only shows a toast and leaves the liked state unset, so the user can
                // tap again.
                ToastUtils.show(s);

                return null;
            }
        });
    }


    @Override
    public void initializeData() {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Copies the event with raw screen coordinates; returning true consumes every touch on a
        // view that uses this listener.
        MotionEvent newEvent = MotionEvent.obtain(event);
        newEvent.setLocation(event.getRawX(), event.getRawY());


        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The texture is kept so that reinitTextureView can give it back to a TextureView that has
        // lost it; a new Surface wraps it for the player.
        mSurfaceTexture = surfaceTexture;
        mSurface = new Surface(mSurfaceTexture);
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.setSurface(mSurface);

            ksyMediaPlayer.setVideoScalingMode(1);
        }
    }


    private SurfaceTexture mSurfaceTexture = null;

    public void reinitTextureView(TextureView textureView) {
        Trace.d("LittlePlayerActivity reinitTextureView(TextureView");
        // Called from onResume with the header's TextureView; it registers the activity as the
        // texture listener again.
        mVideoSurfaceView = textureView;
        mVideoSurfaceView.setSurfaceTextureListener(this);
        boolean isAvailiable = mVideoSurfaceView.isAvailable();
        // The saved texture is given back only when the view has none of its own and one was
        // saved, so the player keeps drawing into the same texture.
        if (!isAvailiable && mSurfaceTexture != null) {//已经创建过了
            mVideoSurfaceView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the texture, which is what lets
        // reinitTextureView reuse mSurfaceTexture later.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    //爱心动画
    private void playAnimation() {

        // The heart pops from 0.2 to 1.2 scale over 350 ms with a bounce, then runs an alpha
        // animation from 1.2 down to 0.2 over 300 ms and is hidden, about 650 ms in all.
        ViewAnimator
          .animate(iv_lovecenter)
          .scale(0.2f, 1.2f)
          .duration(350)
          .interpolator(new BounceInterpolator())
          .onStart(new AnimationListener.Start() {
              @Override
              public void onStart() {
                  iv_lovecenter.setVisibility(View.VISIBLE);
              }
          })
          .onStop(new AnimationListener.Stop() {
              @Override
              public void onStop() {
                  ViewAnimator.animate(iv_lovecenter).alpha(
                    1.2f,
                    0.2f
                ).duration(300).onStop(new AnimationListener.Stop() {
                          @Override
                          public void onStop() {
                              iv_lovecenter.setVisibility(View.INVISIBLE);

                          }

                      }
                  ).start();
              }
          }).start();

    }

    /*
    * 删除动态
    * */
    private void doDelete() {
        // Deletes the post by id; on stat 200 a message shows and the activity finishes, otherwise
        // the server's message is shown.
        HashMap params = new HashMap();
        params.put("id", "" + dynamicItem.id);
        ApiHelper.serverApi().deleteDynamic(params).compose(Transformer.switchSchedulers()).subscribe(new CommonSubscriber<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean.getStat() == 200) {
                    Utils.showMessage("删除成功");
                    finish();
                } else {
                    Utils.showMessage(baseBean.getMsg());
                }
            }

            @Override
            public void onFails(String s) {
                ToastUtils.show(s);
            }
        });
    }

}
