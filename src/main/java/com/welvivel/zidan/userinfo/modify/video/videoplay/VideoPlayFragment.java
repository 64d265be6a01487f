/*
 * Previews one video in a KSYMediaPlayer drawn on a SurfaceView that sits behind the layout, and
 * lets the user play, pause, seek, delete, re-record or upload it. The host must call the setters
 * for path, type and hint before initView runs, because initView reads them to pick auto-play, the
 * cover frame and which buttons show. While playing, an Rx interval stored in RxManger under
 * TAG+"_VideoTime" polls the position once a second; the pause, completion and teardown paths
 * cancel it by that key. Uploads go through the presenter, which calls back uploadSuccess, and
 * back navigation is reported through OnVideoPreFragmentEventListener.
 */
package com.welvivel.zidan.userinfo.modify.video.videoplay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.baselib.base.fragment.BaseFragment;
import com.android.baselib.config.AppConfig;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.rxmanger.RxManger;
import com.android.baselib.util.titlebar.TitleBar;
import com.android.baselib.util.toast.ToastUtils;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.misc.KSYProbeMediaInfo;
import com.welvivel.zidan.R;
import com.welvivel.zidan.entity.UploadVideoAuth;
import com.welvivel.zidan.entity.VideoPreProgressEntity;
import com.welvivel.zidan.userinfo.modify.video.AuthVideoActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VideoPlayFragment extends BaseFragment<VideoPlayFragment,VideoPlayPresenter> implements VideoPlayContract.View {
    TitleBar titleBar;
    ImageView play;
    SeekBar playProgress;
    TextView totalTime;
    TextView currentTime;
    ImageView delete;
    RelativeLayout editLayout;
    Button reStart;
    ImageView backgroundImage;
    ImageView next;
    TextView hintMsg;
    SurfaceView mVideoSurfaceView;
    private KSYMediaPlayer ksyMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private String mPath;
    /**
     * Holds 0 or one of the four status constants below; handleAuthStatus reads it once in
     * initView, and onLeftClick reads it at click time.
     */
    private int mActionType;
    private String mHintMsg;
    private boolean isAutoPlay = false;
    /**
     * True only between the start and stop of a user drag, so the setProgress calls from the
     * progress poll never trigger a seek.
     */
    private boolean isTouchSeekBar = false;
    /**
     * onPause sets this to false only when it paused a player that was playing, so onResume
     * restarts only what onPause stopped; onResume then sets it back to true.
     */
    private boolean isFirstPlay = true;
    private OnVideoPreFragmentEventListener mOnVideoPreFragmentEventListener;
    /**
     * One instance is created lazily and reused on every poll tick, so each emission carries the
     * same object with new values.
     */
    private VideoPreProgressEntity videoPreProgressEntity;
    /**
     * Values for mActionType; 0 matches no case in handleAuthStatus, so both button groups keep
     * their layout defaults.
     */
    public final static int RecordFinish = 1;//录制完成
    public final static int Authing = 2;//认证中
    public final static int AuthPass = 3;//认证成功
    public final static int AuthFail = 4;//认证失败
    public static VideoPlayFragment newInstance() {
        return new VideoPlayFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_auth_pre;
    }

    @Override
    public void initView() {
        // Inserted at child index 0 so the video is drawn beneath every view already in the root
        // layout, which must be a ViewGroup for this cast.
        mVideoSurfaceView = new SurfaceView(_mActivity);
        ((ViewGroup) mRootView).addView(mVideoSurfaceView,0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleBar = mRootView.findViewById(R.id.titleBar);
        play = mRootView.findViewById(R.id.play);
        currentTime = mRootView.findViewById(R.id.currentTime);
        totalTime = mRootView.findViewById(R.id.totalTime);
        playProgress = mRootView.findViewById(R.id.playProgress);
        delete = mRootView.findViewById(R.id.delete);
        editLayout = mRootView.findViewById(R.id.editLayout);
        reStart = mRootView.findViewById(R.id.reStart);

        backgroundImage = mRootView.findViewById(R.id.backgroud);
        next = mRootView.findViewById(R.id.next);
        hintMsg = mRootView.findViewById(R.id.hintMsg);

        // All listeners are set before prepareAsync below, so onPrepared is in place when
        // asynchronous preparation ends.
        ksyMediaPlayer = new KSYMediaPlayer.Builder(AppConfig.getApplicationContext()).build();
        ksyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener);
        ksyMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);
        ksyMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletedListener);
        ksyMediaPlayer.setScreenOnWhilePlaying(true);
        //设置最大缓冲时间 单位s
        ksyMediaPlayer.setBufferTimeMax(5f);

        //设置需要一直循环播放，true为循环播放，false表示不循环
        ksyMediaPlayer.setLooping(true);
        // 设置超时时间
        ksyMediaPlayer.setTimeout(15, 30);
        // With no path the method ends here, so no data source, surface callback, title bar, seek
        // bar or click listener is wired, and the hint, status and duration steps below are
        // skipped.
        if (mPath == null) return;
        // Runs before prepareAsync so that shouldAutoPlay is already set when preparation starts.
        videoScreenshot();
        try {
            //视频的数据源，要播放的视频文件，可以是本地也可以是网络
            ksyMediaPlayer.setDataSource(mPath);
            //准备播放器，异步的方式dataSource
            ksyMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The display is bound later in surfaceCreated, once the surface exists.
        mSurfaceHolder = mVideoSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        titleBar.setOnTitleBarListener(this);
        playProgress.setOnSeekBarChangeListener(seekBarChangeListener);
        // Clicks on these four views are debounced to 500 ms and routed to singleClick.
        bindNoDoubleClickListener(500L,play,reStart,delete,next);

        currentTime.setText("00:00/");
        if (!TextUtils.isEmpty(mHintMsg)){
            hintMsg.setText(mHintMsg);
        }
        handleAuthStatus();
        // A one-shot read of the duration 1.5 s after setup; if the player has not reported a
        // duration above 0 by then, the total label keeps its layout text.
        if (AppConfig.getHandle() != null){
            AppConfig.getHandle().postDelayed(runnable,1500);
        }
    }

    //视频截屏
    private void videoScreenshot() {
        // Any path containing "http" counts as remote: it auto-plays, hides the cover and shows
        // drawable level 2, the level used whenever playback runs. Other paths do not auto-play,
        // show level 1, and use the frame at time 0 as the cover if one can be extracted.
        if (mPath.contains("http")){
            if (backgroundImage.getVisibility() == View.VISIBLE){
                backgroundImage.setVisibility(View.GONE);
            }
           isAutoPlay = true;
           ksyMediaPlayer.shouldAutoPlay(true);
           play.getDrawable().setLevel(2);
        }else {
            isAutoPlay = false;
            ksyMediaPlayer.shouldAutoPlay(false);
            play.getDrawable().setLevel(1);
            //本地视频取首帧作为封面
            KSYProbeMediaInfo ksyProbeMediaInfo = new KSYProbeMediaInfo();
            Bitmap bitmap = ksyProbeMediaInfo.getVideoThumbnailAtTime(mPath,0,0,0);
            if (bitmap != null){
                if (backgroundImage.getVisibility() == View.GONE){
                    backgroundImage.setVisibility(View.VISIBLE);
                }
                backgroundImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Maps the status to button groups: RecordFinish shows editLayout and hides reStart, Authing
     * hides both, AuthPass and AuthFail show reStart and hide editLayout, and any other value
     * changes nothing.
     */
    private void handleAuthStatus(){
        switch (mActionType){
            case 0:
                break;
            case RecordFinish:
                if (editLayout.getVisibility() == View.GONE){
                    editLayout.setVisibility(View.VISIBLE);
                }
                if (reStart.getVisibility() == View.VISIBLE){
                    reStart.setVisibility(View.GONE);
                }
                break;
            case Authing:
                if (editLayout.getVisibility() == View.VISIBLE){
                    editLayout.setVisibility(View.GONE);
                }
                if (reStart.getVisibility() == View.VISIBLE){
                    reStart.setVisibility(View.GONE);
                }
                break;
            case AuthPass:
                if (reStart.getVisibility() == View.GONE){
                    reStart.setVisibility(View.VISIBLE);
                }
                if (editLayout.getVisibility() == View.VISIBLE){
                    editLayout.setVisibility(View.GONE);
                }
                break;
            case AuthFail:
                if (reStart.getVisibility() == View.GONE){
                    reStart.setVisibility(View.VISIBLE);
                }
                if (editLayout.getVisibility() == View.VISIBLE){
                    editLayout.setVisibility(View.GONE);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onLeftClick(View view) {
        // Only RecordFinish reports onBack(false); every other value, 0 included, reports true.
        // deleteVideo also calls this with a null view.
        if (mOnVideoPreFragmentEventListener != null ){
            switch (mActionType){
                case RecordFinish:
                    mOnVideoPreFragmentEventListener.onBack(false);
                    break;
                case Authing:
                    mOnVideoPreFragmentEventListener.onBack(true);
                    break;
                case AuthPass:
                case AuthFail:
                    mOnVideoPreFragmentEventListener.onBack(true);
                    break;
                default:
                    mOnVideoPreFragmentEventListener.onBack(true);
                    break;
            }
        }
    }

    @Override
    public void singleClick(View view) {
        switch (view.getId()){
            case R.id.delete:
                deleteVideo();
                break;
            case R.id.play:
                playVideo();
                break;
            case R.id.reStart:
                reRecord();
                break;
            case R.id.next:
                // An empty path is ignored; otherwise the presenter shows loading and answers
                // through uploadSuccess or a failure toast.
                if (TextUtils.isEmpty(mPath)) return;
                getPresenter().uploadVideo(mPath);
                break;
            default:
                break;
        }
    }

    private void reRecord(){
        // Needs both a context and a non-empty hint; the hint goes back to the host with the
        // Authing type, so the host must be an AuthVideoActivity.
        if (getContext() != null && !TextUtils.isEmpty(mHintMsg) ){
            ((AuthVideoActivity)getContext()).goToAuth(mHintMsg,false,Authing);
        }
    }

    /**
     * Stops playback, reports back through onLeftClick using the current type, then has the host
     * clear its video directory.
     */
    private void deleteVideo(){
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.stop();
        }
        onLeftClick(null);
        if (getContext() != null && getContext() instanceof Activity){
           ((AuthVideoActivity)getContext()).clearVideoDir();
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(){
        // Toggles playback: starting hides the cover, shows level 2 and starts the poll; pausing
        // cancels the poll and shows level 1.
        if (ksyMediaPlayer == null) return;
        if (backgroundImage.getVisibility() == View.VISIBLE){
            backgroundImage.setVisibility(View.GONE);
        }
        if (!ksyMediaPlayer.isPlaying()){
           ksyMediaPlayer.start();
           play.getDrawable().setLevel(2);
           loadCurrentPlayProgress();
        }else {
            ksyMediaPlayer.pause();
            RxManger.getInstance().cancel(TAG+"_VideoTime");
            play.getDrawable().setLevel(1);
        }
    }

    /**
     * 获取当前播放进度
     */
    private void loadCurrentPlayProgress(){
        // Emits at once and then every second. The map step runs on an io thread and reads the
        // position; if the player is null or the read throws, it sends raw 0 and "00:00/".
        Disposable disposable = Observable.interval(0,1, TimeUnit.SECONDS).map(new Function<Long, VideoPreProgressEntity>() {
            @Override
            public VideoPreProgressEntity apply(Long aLong) throws Exception {
                if (videoPreProgressEntity == null){
                    videoPreProgressEntity = new VideoPreProgressEntity();
                }
                String time = "00:00/";
                long raw = 0;
                try {
                    if (ksyMediaPlayer != null){
                        raw = ksyMediaPlayer.getCurrentPosition();
                        time = timeParse(raw)+"/";
                    }
                }catch (Exception e){
                    LogUtil.e(TAG,"视频进度获取失败："+e.getMessage());
                }
                videoPreProgressEntity.setCurrentRawTime(raw);
                videoPreProgressEntity.setFormatTime(time);
                return videoPreProgressEntity;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<VideoPreProgressEntity>() {
            @Override
            public void accept(VideoPreProgressEntity progressEntity) throws Exception {
                if (progressEntity == null) return;
                try {
                    long rawProgress = progressEntity.getCurrentRawTime();
                    //计算 rawProgress /ksyMediaPlayer.getDuration()  * playProgress.getMax()
                    int progress = (int) ((float)(rawProgress /(float)ksyMediaPlayer.getDuration()) * playProgress.getMax());
                    currentTime.setText(progressEntity.getFormatTime());
                    playProgress.setProgress(progress);
                    // The poll ends itself once the player reports it is not playing, so a stop
                    // from any path also ends it.
                    if (ksyMediaPlayer != null && !ksyMediaPlayer.isPlaying()){
                        LogUtil.i(TAG,"取消进度_loadCurrentPlayProgress");
                        RxManger.getInstance().cancel(TAG+"_VideoTime");
                    }
                }catch (Exception e){

                }
            }
        });
        // Stored under this key so that pause, completion and onDestroyView can cancel it; each
        // start of the poll adds under the same key.
        RxManger.getInstance().add(TAG+"_VideoTime",disposable);
    }

    @Override
    public void uploadSuccess(UploadVideoAuth videoAuth) {
        // Shows the server message, or a default text when it is empty, then clears the video
        // directory and reports back with true.
        ToastUtils.show(TextUtils.isEmpty(videoAuth.getMsg())?"视频上传成功":videoAuth.getMsg());
        if (getContext() != null && getContext() instanceof Activity){
            ((AuthVideoActivity)getContext()).clearVideoDir();
        }
        if (mOnVideoPreFragmentEventListener != null){
            mOnVideoPreFragmentEventListener.onBack(true);
        }
    }

    /**
     * Read only in initView, so it must be set before the view is created.
     */
    public void setVideoPath(String videoPath){
        this.mPath = videoPath;
    }

    public void setType(int type){
        mActionType = type;
    }

    public void setHintMsg(String msg){
        mHintMsg = msg;
    }

    public void setOnVideoPreFragmentEventListener(OnVideoPreFragmentEventListener onVideoPreFragmentEventListener){
        this.mOnVideoPreFragmentEventListener = onVideoPreFragmentEventListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only after onPause paused a playing player; the reset below means a later resume
        // with no such pause does nothing.
        if (ksyMediaPlayer != null && !ksyMediaPlayer.isPlaying() && !isFirstPlay){
            ksyMediaPlayer.start();
            play.getDrawable().setLevel(2);
            loadCurrentPlayProgress();
        }
        isFirstPlay = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()){
            isFirstPlay = false;
            ksyMediaPlayer.pause();
            RxManger.getInstance().cancel(TAG+"_VideoTime");
            play.getDrawable().setLevel(1);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the poll, drops the pending duration runnable and releases the player; nulling
        // it makes every callback's null check skip its work afterwards.
        super.onDestroyView();
        RxManger.getInstance().cancel(TAG+"_VideoTime");
        if (AppConfig.getHandle() != null && runnable != null){
            AppConfig.getHandle().removeCallbacks(runnable);
        }
        if (ksyMediaPlayer != null){
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
    }

    IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Hides the host's loading view. For a remote path the player starts by itself without
            // playVideo, so the poll is started here.
            if (getContext() != null && getContext() instanceof Activity) {
                ((AuthVideoActivity) getContext()).hideLoading();
            }
            if (ksyMediaPlayer != null){
                //设置视频内容的缩放模式
                ksyMediaPlayer.setVideoScalingMode(1);
                if (isAutoPlay){
                    loadCurrentPlayProgress();
                }
            }
        }
    };

    /**
     * 播放进度条变化回调
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Seeks only during a user drag. Example: duration 60000 ms, max 100, progress 30
            // gives 60000 / 100 × 30 = 18000 ms; the integer division by the max runs first.
            if (isTouchSeekBar){
                if (ksyMediaPlayer == null || !ksyMediaPlayer.isPlayable()) return;
                long duration = ksyMediaPlayer.getDuration();
                if (duration != 0){
                    //针对播放进度条再次计算进度
                    long current = duration/playProgress.getMax()*progress;
                    //更新媒体播放的位置
                    ksyMediaPlayer.seekTo(current,true);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouchSeekBar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouchSeekBar = false;
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Formats the duration into the total label, and only when it is above 0.
            if (ksyMediaPlayer != null){
                long totalProgress = ksyMediaPlayer.getDuration();
                if (totalProgress > 0){
                    String total = timeParse(totalProgress);
                    totalTime.setText(total==null||total == ""?"00:00":total);
                }
            }
        }
    };

    /**
     * 将毫秒格式化为 mm:ss
     * @param duration 当前播放视频进度
     * @return 格式化时间
     */
    public static String timeParse(long duration) {
        // The duration is rounded to the nearest second before it is split. Minutes are not capped
        // at 59, so 3600000 ms gives "60:00", and padding is added only below 10.
        String time = "" ;
        try {
            long totalSeconds = Math.round(duration / 1000d) ;
            long minute = totalSeconds / 60 ;
            // Example: 125400 ms rounds to 125 seconds, giving minute 2 and 5 seconds, so "02:05".
            long seconds = totalSeconds % 60 ;
            if( minute < 10 ){
                time += ""+"0";
            }
            time += minute+":" ;
            if( seconds < 10 ){
                time += "0";
            }
            time += seconds ;
        } catch (Exception e) {
        }

        return time ;
    }

    IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Only logs the error codes.
            LogUtil.i(TAG,"播放器错误信息："+what+"  "+extra);
            return false;
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

        }
    };

    IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {

            return false;
        }
    };

    IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Releases and nulls the player, so after this playVideo returns at once and no
            // playback is possible until the view is created again.
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.stop();
                ksyMediaPlayer.release();
                ksyMediaPlayer = null;
            }
            RxManger.getInstance().cancel(TAG+"_VideoTime");
            if (play != null){
                play.getDrawable().setLevel(1);
            }

        }
    };

    IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {

        }
    };

    SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        /**
         * 首次创建的时候将视频输出到SurfaceView上
         * @param surfaceHolder
         */
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Binds the player to the surface as soon as it exists; surfaceDestroyed detaches it
            // again.
            if (ksyMediaPlayer != null){
                ksyMediaPlayer.setDisplay(surfaceHolder);
                ksyMediaPlayer.setScreenOnWhilePlaying(true);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (ksyMediaPlayer != null){
                ksyMediaPlayer.setDisplay(null);
            }
        }
    };

    /**
     * Receives false only from onLeftClick with RecordFinish; every other call, uploadSuccess
     * included, passes true.
     */
    public interface OnVideoPreFragmentEventListener{
        void onBack(boolean isBackStep);
    }

}
