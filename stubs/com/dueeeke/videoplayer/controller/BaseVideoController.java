// Stands in for DKVideoPlayer's BaseVideoController (com.dueeeke.videoplayer.controller), which no registry serves:
// the layer over a VideoView that keeps its control components told of the play state, the player state (normal or
// full screen), the progress (each second while playing), whether the controls show and whether they are locked.
// A component added as private has no view in the controller (it lives elsewhere, e.g. in a list item) and belongs
// to one playback: it is dropped once the playback goes back to idle.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseVideoController extends FrameLayout implements IVideoController {
    private static final int FADE_MS = 300;
    private static final int PROGRESS_MS = 1000;

    protected ControlWrapper mControlWrapper;
    /** Each component, with whether it is private. */
    private final Map<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();
    private boolean mShowing;
    private boolean mLocked;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mControlWrapper != null && mControlWrapper.isPlaying()) {
                for (IControlComponent component : components()) {
                    component.setProgress((int) mControlWrapper.getDuration(),
                            (int) mControlWrapper.getCurrentPosition());
                }
                postDelayed(this, PROGRESS_MS);
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /** The controller's own layout, or 0 for none. */
    protected abstract int getLayoutId();

    protected void initView() {
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mControlWrapper = new ControlWrapper(mediaPlayer, this);
        for (IControlComponent component : components()) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mControlComponents.put(component, isPrivate);
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        if (!isPrivate) {
            addView(component.getView(), 0);
        }
    }

    private List<IControlComponent> components() {
        return new ArrayList<>(mControlComponents.keySet());
    }

    /** Called by VideoView on every play state change (VideoView.STATE_*). */
    public void setPlayState(int playState) {
        for (IControlComponent component : components()) {
            component.onPlayStateChanged(playState);
        }
        removeCallbacks(mProgress);
        if (playState == VideoView.STATE_PLAYING) {
            post(mProgress);
        } else if (playState == VideoView.STATE_IDLE) {
            mShowing = false;
            mLocked = false;
            for (Iterator<Boolean> it = mControlComponents.values().iterator(); it.hasNext(); ) {
                if (it.next()) {
                    it.remove();
                }
            }
        }
    }

    /** Called by VideoView when it enters or leaves full screen (VideoView.PLAYER_*). */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : components()) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /** True when the controller has handled the back press; this one takes none. */
    public boolean onBackPressed() {
        return false;
    }

    private void setShowing(boolean showing) {
        if (showing == mShowing) {
            return;
        }
        mShowing = showing;
        for (IControlComponent component : components()) {
            Animation fade = showing ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(FADE_MS);
            component.onVisibilityChanged(showing, fade);
        }
    }

    @Override
    public void show() {
        setShowing(true);
    }

    @Override
    public void hide() {
        setShowing(false);
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setLocked(boolean locked) {
        mLocked = locked;
        for (IControlComponent component : components()) {
            component.onLockStateChanged(locked);
        }
    }

    @Override
    public boolean isLocked() {
        return mLocked;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mProgress);
        post(mProgress);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgress);
        super.onDetachedFromWindow();
    }
}
