// Stands in for DKVideoPlayer's AbstractPlayer (com.dueeeke.videoplayer.player), which no registry serves: the media
// engine under a VideoView, which reports back through its PlayerEventListener.
package com.dueeeke.videoplayer.player;

import android.view.Surface;

import java.util.Map;

public abstract class AbstractPlayer {
    public interface PlayerEventListener {
        void onError();

        void onCompletion();

        void onPrepared();
    }

    protected PlayerEventListener mPlayerEventListener;

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    public abstract void initPlayer();

    public abstract void setDataSource(String path, Map<String, String> headers);

    /** Reports onPrepared or onError later, on the main thread. */
    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract long getCurrentPosition();

    /** 0 while unknown. */
    public abstract long getDuration();

    public abstract void setSurface(Surface surface);

    public abstract void release();
}
