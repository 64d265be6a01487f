// Stand-in for the KSY media player SDK (com.ksyun.media.player): a player with the native player's
// states and callbacks, but no decoder and no frames.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A view that plays through its own {@link KSYMediaPlayer} onto its surface texture. Listeners get
 * that player as their IMediaPlayer.
 */
public class KSYTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private final KSYMediaPlayer player = new KSYMediaPlayer();

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnLogEventListener(IMediaPlayer.OnLogEventListener listener) {
        player.setOnLogEventListener(listener);
    }

    public String getDataSource() {
        return player.getDataSource();
    }

    public void setDataSource(String path) {
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void start() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    /** Plays another source from its start. */
    public void reload(String path, boolean flushBuffer) {
        player.reset();
        setDataSource(path);
        player.prepareAsync();
    }

    /**
     * The app went to the background: playback goes on but nothing is drawn (mute would also silence it;
     * the stand-in plays no sound either way).
     */
    public void runInBackground(boolean mute) {
        player.setSurface(null);
    }

    /** Back in the foreground: the player draws onto the view's surface again. */
    public void runInForeground() {
        SurfaceTexture texture = getSurfaceTexture();
        if (texture != null) {
            player.setSurface(new Surface(texture));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        player.setSurface(new Surface(texture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        // The player follows the surface, not its size.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        player.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        // Frames the player would draw; the stand-in draws none.
    }
}
