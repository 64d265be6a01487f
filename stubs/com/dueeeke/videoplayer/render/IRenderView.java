// Stands in for DKVideoPlayer's IRenderView (com.dueeeke.videoplayer.render), which no registry serves: the view a
// VideoView shows its engine's frames on.
package com.dueeeke.videoplayer.render;

import android.graphics.Bitmap;
import android.view.View;

import com.dueeeke.videoplayer.player.AbstractPlayer;

public interface IRenderView {
    /** Hands the engine the surface to draw on. */
    void attachToPlayer(AbstractPlayer player);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    /** One of VideoView.SCREEN_SCALE_*. */
    void setScaleType(int scaleType);

    View getView();

    Bitmap doScreenShot();

    void release();
}
