// Stand-in for the KSY media player SDK (com.ksyun.media.player): a player with the native player's
// states and callbacks, but no decoder and no frames.
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Locale;

/**
 * prepareAsync reports, on the main thread, an error when the data source is empty, else prepared
 * (with the whole source buffered), then starts when auto-play is on. The first start after a
 * prepare reports MEDIA_INFO_VIDEO_RENDERING_START. Live sources (rtmp, rtsp, flv) have no duration
 * and never end; any other source lasts {@link #STAND_IN_DURATION_MS}, then loops or completes.
 * No frames are decoded, so the video size stays 0 x 0.
 */
public class KSYMediaPlayer implements IMediaPlayer {
    /** The length of a non-live source, as no media is read. */
    public static final long STAND_IN_DURATION_MS = 15000;

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public KSYMediaPlayer build() {
            // The context is ignored and no native player is created, whereas the SDK's builder
            // makes its player with that context.
            return new KSYMediaPlayer();
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable reachEnd = this::reachEnd;

    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnLogEventListener onLogEvent;

    private String dataSource;
    private boolean autoPlay = true;
    private boolean looping;
    private boolean screenOnWhilePlaying;
    /**
     * These settings are stored, but nothing here reads them; the SDK applies them to buffering,
     * timeouts and frame scaling.
     */
    private float bufferTimeMax;
    private int prepareTimeout;
    private int readTimeout;
    private int videoScalingMode;
    private SurfaceHolder holder;
    private Surface surface;

    private int generation;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean renderingReported;
    private boolean released;
    private long duration;
    private long position;
    private long startedAt;

    KSYMediaPlayer() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    /**
     * Stored but never called here, as no frames are decoded; the SDK calls it once the frame size
     * is known.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    public void setOnLogEventListener(OnLogEventListener listener) {
        onLogEvent = listener;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        updateScreenOn();
    }

    /** Seconds of media to buffer ahead. */
    public void setBufferTimeMax(float seconds) {
        bufferTimeMax = seconds;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Seconds to wait for the source to open and for data to arrive. */
    public void setTimeout(int prepareTimeout, int readTimeout) {
        this.prepareTimeout = prepareTimeout;
        this.readTimeout = readTimeout;
    }

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public void shouldAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDisplay(SurfaceHolder holder) {
        if (this.holder != null && this.holder != holder) {
            this.holder.setKeepScreenOn(false);
        }
        this.holder = holder;
        surface = holder == null ? null : holder.getSurface();
        updateScreenOn();
    }

    public void setSurface(Surface surface) {
        // Only stored: nothing is drawn on it, whereas the SDK renders decoded frames to this
        // surface.
        this.surface = surface;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        if (released || preparing || prepared) {
            return;
        }
        preparing = true;
        final int prepare = generation;
        main.post(() -> {
            if (prepare != generation) {
                return;
            }
            preparing = false;
            if (dataSource == null || dataSource.trim().isEmpty()) {
                if (onError != null) {
                    onError.onError(this, MEDIA_ERROR_IO, 0);
                }
                return;
            }
            prepared = true;
            duration = isLive(dataSource) ? 0 : STAND_IN_DURATION_MS;
            position = 0;
            if (onLogEvent != null) {
                onLogEvent.onLogEvent(this, "prepared " + dataSource);
            }
            if (onBufferingUpdate != null) {
                onBufferingUpdate.onBufferingUpdate(this, 100);
            }
            if (autoPlay) {
                start();
            }
            if (onPrepared != null) {
                onPrepared.onPrepared(this);
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        updateScreenOn();
        if (!renderingReported) {
            renderingReported = true;
            final int started = generation;
            main.post(() -> {
                if (started == generation && onInfo != null) {
                    onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        main.removeCallbacks(reachEnd);
        updateScreenOn();
    }

    /** Ends playback; playing again needs a new prepareAsync. */
    public void stop() {
        generation++;
        main.removeCallbacks(reachEnd);
        preparing = false;
        prepared = false;
        playing = false;
        renderingReported = false;
        position = 0;
        duration = 0;
        updateScreenOn();
    }

    /** Stops and forgets the data source; the listeners stay. */
    public void reset() {
        stop();
        dataSource = null;
    }

    public void release() {
        reset();
        released = true;
        setDisplay(null);
        surface = null;
        onPrepared = null;
        onError = null;
        onInfo = null;
        onVideoSizeChanged = null;
        onCompletion = null;
        onSeekComplete = null;
        onBufferingUpdate = null;
        onLogEvent = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPlayable() {
        return prepared && !released;
    }

    /**
     * The position comes from the uptime clock, not from media: resumed at 2000 ms and playing for
     * 500 ms gives 2500, capped at the length of a non-live source; the SDK reports the decoder's
     * position.
     */
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    public void seekTo(long msec) {
        seekTo(msec, false);
    }

    public void seekTo(long msec, boolean accurate) {
        if (!prepared || duration <= 0) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
        final int seek = generation;
        main.post(() -> {
            if (seek == generation && onSeekComplete != null) {
                onSeekComplete.onSeekComplete(this);
            }
        });
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /** The host the data source is read from, or null for a local file. */
    public String getServerAddress() {
        return dataSource == null ? null : Uri.parse(dataSource).getHost();
    }

    private void scheduleEnd() {
        main.removeCallbacks(reachEnd);
        if (playing && duration > 0) {
            main.postDelayed(reachEnd, duration - position);
        }
    }

    private void reachEnd() {
        if (!playing) {
            return;
        }
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        position = duration;
        playing = false;
        updateScreenOn();
        if (onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    }

    private void updateScreenOn() {
        if (holder != null) {
            holder.setKeepScreenOn(screenOnWhilePlaying && playing);
        }
    }

    private static boolean isLive(String source) {
        Uri uri = Uri.parse(source.trim());
        String scheme = uri.getScheme();
        String path = uri.getPath();
        return "rtmp".equalsIgnoreCase(scheme) || "rtsp".equalsIgnoreCase(scheme)
                || path != null && path.toLowerCase(Locale.ROOT).endsWith(".flv");
    }
}
