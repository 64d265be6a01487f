// Stands in for DKVideoPlayer's TextureRenderView (com.dueeeke.videoplayer.render), which no registry serves: a
// TextureView whose surface goes to the engine once it exists, sized from the video size by the scale type
// (VideoView.SCREEN_SCALE_*); until a video size is known it fills the space it is given.
package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.player.VideoView;

public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
    private AbstractPlayer mPlayer;
    private Surface mSurface;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mScaleType = VideoView.SCREEN_SCALE_DEFAULT;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void attachToPlayer(AbstractPlayer player) {
        mPlayer = player;
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getRotation() % 180 != 0) {
            int swap = width;
            width = height;
            height = swap;
        }
        float video = mVideoHeight > 0 ? (float) mVideoWidth / mVideoHeight : 0;
        float aspect = 0;
        switch (mScaleType) {
            case VideoView.SCREEN_SCALE_16_9:
                aspect = 16f / 9;
                break;
            case VideoView.SCREEN_SCALE_4_3:
                aspect = 4f / 3;
                break;
            case VideoView.SCREEN_SCALE_DEFAULT:
                aspect = video;
                break;
            case VideoView.SCREEN_SCALE_ORIGINAL:
                if (video > 0) {
                    width = mVideoWidth;
                    height = mVideoHeight;
                }
                break;
            case VideoView.SCREEN_SCALE_CENTER_CROP:
                if (video > 0) {
                    // Covers the whole space; the overflow is cut off by the parent.
                    float scale = Math.max((float) width / mVideoWidth, (float) height / mVideoHeight);
                    width = Math.round(mVideoWidth * scale);
                    height = Math.round(mVideoHeight * scale);
                }
                break;
            default:
                break;
        }
        if (aspect > 0 && height > 0) {
            // Fits inside the space with that aspect ratio.
            if ((float) width / height > aspect) {
                width = Math.round(height * aspect);
            } else {
                height = Math.round(width / aspect);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Bitmap doScreenShot() {
        return getBitmap();
    }

    @Override
    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (getSurfaceTexture() != null) {
            getSurfaceTexture().release();
        }
        mPlayer = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // This makes a new Surface for each new texture. The library keeps its first
        // SurfaceTexture and puts it back on the view instead.
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // The engine draws at the video's size whatever the view's size.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the view release the texture. So detaching the view, as moving it to
        // full screen does, ends the surface, and a new one arrives later. The library returns
        // false here and reuses its saved texture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // A frame was drawn; nothing to follow up.
    }
}
