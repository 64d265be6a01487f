// Stands in for DKVideoPlayer's ExoMediaPlayer (com.dueeeke.videoplayer.exo), an ExoPlayer engine that no registry
// serves usably: it decodes nothing. Preparing succeeds for any source but an empty one or a local file that is not
// there (those report onError); playing only runs a clock for the position. The duration stays unknown (0) and the
// end of the media is never reached.
package com.dueeeke.videoplayer.exo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.dueeeke.videoplayer.player.AbstractPlayer;

import java.io.File;
import java.util.Map;

public class ExoMediaPlayer extends AbstractPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mPosition;
    private long mStartedAt;
    private Surface mSurface;

    /** ExoPlayer would be built on the context; nothing here needs it. */
    public ExoMediaPlayer(Context context) {
    }

    @Override
    public void initPlayer() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        mPath = path;
    }

    private boolean readable() {
        if (TextUtils.isEmpty(mPath)) {
            return false;
        }
        if (mPath.startsWith("/")) {
            return new File(mPath).isFile();
        }
        if (mPath.startsWith("file://")) {
            return new File(mPath.substring("file://".length())).isFile();
        }
        return true;
    }

    @Override
    public void prepareAsync() {
        mHandler.post(() -> {
            if (mPlayerEventListener == null) {
                return;
            }
            if (readable()) {
                mPrepared = true;
                mPlayerEventListener.onPrepared();
            } else {
                mPlayerEventListener.onError();
            }
        });
    }

    @Override
    public void start() {
        if (mPrepared && !mPlaying) {
            mPlaying = true;
            mStartedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void seekTo(long time) {
        mPosition = time;
        mStartedAt = SystemClock.uptimeMillis();
    }

    @Override
    public long getCurrentPosition() {
        return mPlaying ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    /** Frames would be drawn on it; none are. */
    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mPlaying = false;
        mSurface = null;
        mPlayerEventListener = null;
    }
}
