// Stands in for DKVideoPlayer's VideoView (com.dueeeke.videoplayer.player), which no registry serves: plays a URL
// with the engine its PlayerFactory makes (by default the one in VideoViewConfig) on a render view from its
// RenderViewFactory, and tells its controller and its state listeners of each play state (STATE_*) and player state
// (PLAYER_*). start() from idle prepares the engine and plays once it is prepared; release() goes back to idle.
// Full screen moves the player into the activity's window and back.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderViewFactory;
import com.dueeeke.videoplayer.util.L;

import java.util.ArrayList;
import java.util.List;

public class VideoView<P extends AbstractPlayer> extends FrameLayout
        implements MediaPlayerControl, AbstractPlayer.PlayerEventListener {
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_16_9 = 1;
    public static final int SCREEN_SCALE_4_3 = 2;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    /** A listener that overrides only the calls it needs. */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private final FrameLayout mPlayerContainer;
    private PlayerFactory<P> mPlayerFactory;
    private RenderViewFactory mRenderViewFactory = TextureRenderViewFactory.create();
    private P mMediaPlayer;
    private IRenderView mRenderView;
    private BaseVideoController mVideoController;
    private final List<OnStateChangeListener> mListeners = new ArrayList<>();
    private String mUrl;
    private boolean mLooping;
    private int mScreenScaleType = SCREEN_SCALE_DEFAULT;
    private int mPlayState = STATE_IDLE;
    private boolean mFullScreen;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unchecked")
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerFactory = (PlayerFactory<P>) VideoViewManager.getConfig().mPlayerFactory;
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(0xFF000000);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setPlayerFactory(PlayerFactory<P> playerFactory) {
        mPlayerFactory = playerFactory;
    }

    public void setRenderViewFactory(RenderViewFactory renderViewFactory) {
        mRenderViewFactory = renderViewFactory;
    }

    /** A looping video starts again from the beginning when it ends. */
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /** One of SCREEN_SCALE_*. */
    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        if (mRenderView != null) {
            mRenderView.setScaleType(screenScaleType);
        }
    }

    public void setVideoController(BaseVideoController videoController) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = videoController;
        if (videoController != null) {
            videoController.setMediaPlayer(this);
            mPlayerContainer.addView(videoController, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.clear();
        addOnStateChangeListener(listener);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mPlayState != STATE_ERROR && mPlayState != STATE_IDLE
                && mPlayState != STATE_PREPARING && mPlayState != STATE_START_ABORT
                && mPlayState != STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public void start() {
        // In this stub only STATE_IDLE starts a new playback. The library also starts again from
        // STATE_START_ABORT. Nothing here sets that state, since this stub has no mobile-network
        // check before playing.
        if (mPlayState == STATE_IDLE) {
            startPlay();
        } else if (isInPlaybackState() || mPlayState == STATE_PLAYBACK_COMPLETED) {
            if (mPlayState == STATE_PLAYBACK_COMPLETED) {
                mMediaPlayer.seekTo(0);
            }
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    private void startPlay() {
        mMediaPlayer = mPlayerFactory.createPlayer(getContext());
        mMediaPlayer.setPlayerEventListener(this);
        mMediaPlayer.initPlayer();
        mRenderView = mRenderViewFactory.createRenderView(getContext());
        mRenderView.setScaleType(mScreenScaleType);
        mRenderView.attachToPlayer(mMediaPlayer);
        mPlayerContainer.addView(mRenderView.getView(), 0, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMediaPlayer.setDataSource(mUrl, null);
        mMediaPlayer.prepareAsync();
        setPlayState(STATE_PREPARING);
        setPlayerState(mFullScreen ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
    }

    /** Plays again after pause(). */
    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * The library's release also gives up audio focus, clears keep-screen-on and saves the
     * position for a later resume. This stub frees only the engine and the render view.
     */
    public void release() {
        if (mPlayState == STATE_IDLE) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
            mRenderView = null;
        }
        setPlayState(STATE_IDLE);
    }

    public int getCurrentPlayState() {
        return mPlayState;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onError() {
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onCompletion() {
        // Here looping is done by seeking to 0 and starting again, and the ExoMediaPlayer stub
        // never reports completion. The library instead hands looping to the engine through
        // setLooping.
        if (mLooping) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        } else {
            setPlayState(STATE_PLAYBACK_COMPLETED);
        }
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * This only moves the container into the window's decor view. The library's VideoView also
     * hides the system bars and sets full-screen flags, and stopFullScreen shows them again.
     */
    @Override
    public void startFullScreen() {
        Activity activity = activity();
        if (mFullScreen || activity == null) {
            return;
        }
        removeView(mPlayerContainer);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mPlayerContainer,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    @Override
    public void stopFullScreen() {
        if (!mFullScreen) {
            return;
        }
        ((ViewGroup) mPlayerContainer.getParent()).removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    /** True when the press was taken: by the controller, or to leave full screen. */
    public boolean onBackPressed() {
        if (mVideoController != null && mVideoController.onBackPressed()) {
            return true;
        }
        if (mFullScreen) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    private void setPlayState(int playState) {
        mPlayState = playState;
        L.d("play state " + playState);
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    private void setPlayerState(int playerState) {
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(playerState);
        }
    }
}
