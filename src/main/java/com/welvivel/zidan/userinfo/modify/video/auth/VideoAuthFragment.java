/*
 * Records a verification video in one or more takes over a live camera preview, then hands the
 * finished file to the host activity for playback. The record kit is created in onCreateView and
 * released in onDestroyView. initView wires the buttons and the progress view and reads the action
 * type and hint set earlier through the setters. In re-record mode it asks VideoAuthPresenter for
 * the hint, which comes back through getAuthInfoSuccess. The progress view gates the next button
 * at the minimum length and stops recording at the maximum. On next, a single take goes straight
 * to preview, while several takes are first merged into one new file behind a blocking dialog.
 */
package com.welvivel.zidan.userinfo.modify.video.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baselib.base.fragment.BaseFragment;
import com.android.baselib.config.AppConfig;
import com.android.baselib.util.FileUtil;
import com.android.baselib.util.titlebar.TitleBar;
import com.android.baselib.util.toast.ToastUtils;
import com.ksyun.media.shortvideo.kit.KSYRecordKit;
import com.welvivel.zidan.R;
import com.welvivel.zidan.entity.UserInfoUploadVideo;
import com.welvivel.zidan.userinfo.modify.video.AuthVideoActivity;
import com.welvivel.zidan.userinfo.modify.video.videoplay.VideoPlayFragment;
import com.welvivel.zidan.views.RecordProgressView;

import java.util.List;

/**
 * 视频认证和重新拍摄的界面
 */

public class VideoAuthFragment extends BaseFragment<VideoAuthFragment, VideoAuthPresenter>
    implements VideoAuthContract.View {

    /**
     * Values for setActionType: NoAuth shows the hint passed to setHintMsg, while ReRecordAuth
     * fetches the hint through the presenter in initView.
     */
    public static final int NoAuth = 1;
    public static final int ReRecordAuth = 2;
    TitleBar titlebar;
    TextView hintMsg;
    LinearLayout beauty;
    RecordProgressView recordProgressView;
    ImageView record; // 开始录制
    ImageView withdraw; // 撤销
    ImageView next; // 下一页
    GLSurfaceView mCameraPreview;// 摄像头预览
    private OnVideoAuthFragmentEventListener mOnVideoAuthFragmentEventListener;
    /**
     * Only NoAuth and ReRecordAuth make the title bar's back button report to the listener; any
     * other value makes it do nothing.
     */
    private int mActionType;// 是否是第一次视频认证
    private String msg;// 提示信息
    private String extensionName = ".mp4";// 视频文件的扩展名
    /**
     * Paths are built by plain concatenation, dir + millis + extension, so this value is expected
     * to end with a path separator.
     */
    private String videoDirPath = "";// 视频文件存储的父目录
    private String recordPath;// 当前录制的视频文件的绝对路径
    private MegerFilesAlertDialog megerFilesAlertDialog;
    /**
     * Each take is a separate file that the kit keeps in its recorded-files list until it is
     * withdrawn or merged.
     */
    private KSYRecordKit mKSYRecordKit;// 录制

    public static VideoAuthFragment newInstance(){
        return new VideoAuthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // mRootView is only available after super.onCreateView, and the preview view must be found
        // before initRecord hands it to the kit.
        this.mCameraPreview = (GLSurfaceView)mRootView.findViewById(R.id.videoView);
        initRecord();
        return view;
    }

    @Override
    public void initView() {
        titlebar = (TitleBar) mRootView.findViewById(R.id.titlebar);
        hintMsg = (TextView) mRootView.findViewById(R.id.hintMsg);
        beauty = (LinearLayout) mRootView.findViewById(R.id.beauty);
        record = (ImageView) mRootView.findViewById(R.id.record);
        withdraw = (ImageView) mRootView.findViewById(R.id.withdraw);
        next = (ImageView) mRootView.findViewById(R.id.next);
        recordProgressView = (RecordProgressView) mRootView.findViewById(R.id.recordProgress);
        titlebar.setOnTitleBarListener(this);

        // Level 0 is the normal record state that withdraw restores; level 1 is set when the
        // maximum length stops recording.
        record.getDrawable().setLevel(0);
        // Next stays off until the progress view reports that the minimum recording time has
        // passed.
        next.setEnabled(false);
        recordProgressView.setOnRecordListener(recordListener);
        // 防重点击事件的实现
        bindNoDoubleClickListener(500,record,withdraw,next,beauty);

        // The host activity overrides the default extension and directory; without a context the
        // defaults stay.
        AuthVideoActivity context = (AuthVideoActivity)getContext();
        if (context != null){
            extensionName = context.getExtensionName();
            videoDirPath = context.getVideoDirPath();
        }
        // Hides the host's loading indicator two seconds later; onDestroyView removes this
        // callback so it cannot fire after the view is gone.
        if (AppConfig.getHandle() != null){
            AppConfig.getHandle().postDelayed(runnable,2*1000);
        }
        if (mActionType == ReRecordAuth){
            getPresenter().getAuthInfo();
        } else {
            hintMsg.setText(msg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_auth;
    }

    /**
     * The preview starts as soon as the view exists, before any recording is requested.
     */
    private void initRecord() {
        if (getContext() == null){
            return ;
        }
        mKSYRecordKit = new KSYRecordKit(getContext());
        mKSYRecordKit.setDisplayPreview(mCameraPreview);
        mKSYRecordKit.startCameraPreview();
    }

    @Override
    public void onLeftClick(View v) {
        if (mOnVideoAuthFragmentEventListener != null) {
            if (mActionType == NoAuth || mActionType == ReRecordAuth) {
                mOnVideoAuthFragmentEventListener.onBack(true);
            }
        }
    }

    @Override
    public void singleClick(View view) {
       // The record button toggles, so its action depends on the kit's current recording state.
       if (view.getId() == R.id.record){
           if (mKSYRecordKit.isRecording()) {
               stopRecord();
           } else {
               startRecord();
           }
       } else if (view.getId() == R.id.withdraw && !mKSYRecordKit.isRecording()) {
           // 撤销上一段
           mKSYRecordKit.deleteLastRecordFile();
           // Withdraw is ignored while recording; the progress view's return value after dropping
           // the last take decides whether next stays enabled, and record is unlocked again after
           // a maximum-length stop.
           next.setEnabled(recordProgressView.dropLastTake());
           record.getDrawable().setLevel(0);
           record.setEnabled(true);
       } else if (view.getId() == R.id.next) {
           finishRecord();
       }
    }

    /** 开始录制录像 */
    private void startRecord() {
        // 检查录像目录,没有则创建
        if (!FileUtil.createOrExistsDir(videoDirPath)) {
            return;
        }
        // Every take gets its own timestamped file, e.g. dir + 1234 + ".mp4".
        recordPath = videoDirPath + System.currentTimeMillis() + extensionName;
        // The progress bar starts only if the kit accepted the path and began recording.
        if (mKSYRecordKit.startRecord(recordPath)) {
            recordProgressView.setCurrentState(RecordProgressView.State.START);
        }
    }

    private void stopRecord() {
        // The guard lets onStop, finishRecord and the max-time callback call this while nothing is
        // recording.
        if (mKSYRecordKit != null && mKSYRecordKit.isRecording()) {
            mKSYRecordKit.stopRecord();
            recordProgressView.setCurrentState(RecordProgressView.State.STOP);
        }
    }

    /** 结束录制：一段直接预览，多段先合成 */
    private void finishRecord() {
        // Closes a take still in progress before the list of takes is read.
        stopRecord();
        List<String> takes = mKSYRecordKit.getRecordedFiles();
        // With zero takes nothing happens and the user stays on this page.
        if (takes.size() == 1) {
            toPreview(takes.get(0));
        } else if (takes.size() > 1) {
            megerFilesAlertDialog = new MegerFilesAlertDialog(getContext(), R.style.BaseDialogStyle);
            megerFilesAlertDialog.show();
            // The merged output gets a fresh timestamped name, separate from every take file.
            recordPath = videoDirPath + System.currentTimeMillis() + extensionName;
            mKSYRecordKit.mergeFiles(recordPath, new KSYRecordKit.OnMergeFinishedListener() {
                @Override
                public void onFinished(String path) {
                    megerFilesAlertDialog.dismiss();
                    // A null path means the merge failed, so a toast is shown and the takes remain
                    // for another attempt.
                    if (path == null) {
                        ToastUtils.show("视频合成失败");
                    } else {
                        toPreview(path);
                    }
                }
            });
        }
    }

    private void toPreview(String path) {
        // Passes RecordFinish and the current hint so the preview page can show the same message.
        if (getContext() != null) {
            ((AuthVideoActivity) getContext()).goToVideoPrePage(path, VideoPlayFragment.RecordFinish, msg, true);
        }
    }

    /**
     * Must be called before initView, which shows this text in NoAuth mode.
     */
    public void setHintMsg(String hintMsg){
        msg = hintMsg;
    }

    /**
     * Must be set before initView, which reads it to choose between showing the hint and fetching
     * it.
     */
    public void setActionType(int actionType){
        mActionType = actionType;
    }

    public void setOnVideoAuthFragmentEventListener(OnVideoAuthFragmentEventListener onVideoAuthFragmentEventListener) {
        this.mOnVideoAuthFragmentEventListener = onVideoAuthFragmentEventListener;
    }

    @Override public void getAuthInfoSuccess(UserInfoUploadVideo authInfo) {
        // The memo from the server replaces the hint, so toPreview later forwards it as well.
        msg = authInfo.getMemo();// 提示信息
        hintMsg.setText(msg);
    }

    @Override public void onStop() {
        super.onStop();
        // Stops the recording and the progress display whenever the fragment leaves the screen.
        stopRecord();
        if (recordProgressView != null)
            recordProgressView.setCurrentState(RecordProgressView.State.STOP);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the camera and recorder created in initRecord.
        if (mKSYRecordKit != null) {
            mKSYRecordKit.release();
        }
        if (AppConfig.getHandle() != null && runnable != null)
            AppConfig.getHandle().removeCallbacks(runnable);
    }

    public interface OnVideoAuthFragmentEventListener{
        void onBack(boolean isBack);
    }

    RecordProgressView.OnRecordListener recordListener = new RecordProgressView.OnRecordListener(){

        @Override
        public void onPassMinRecordTimePoint(){
            // Reached once enough has been recorded, so the takes can now be finished.
            next.setEnabled(true);
        }

        @Override
        public void onPassMaxRecordTimePoint(){
            // At the maximum length recording stops and record is disabled until withdraw removes
            // a take.
            stopRecord();
            record.getDrawable().setLevel(1);
            record.setEnabled(false);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The check keeps the delayed callback from touching the host after the fragment has
            // been detached.
            if (getContext() != null && getContext() instanceof Activity) {
                ((AuthVideoActivity) getContext()).hideLoading();
            }
        }
    };

    private class MegerFilesAlertDialog extends AlertDialog {
        protected MegerFilesAlertDialog(Context context, int themeResId) {
            super(context, themeResId);
            // The dialog cannot be cancelled, so the user waits for the merge; only the merge
            // callback dismisses it.
            setCancelable(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.meger_record_files_layout);
        }
    }
}
