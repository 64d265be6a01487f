// Stands in for DKVideoPlayer's IControlComponent (com.dueeeke.videoplayer.controller), which no registry serves: a
// part of a video's controls (play button, cover, progress...) that BaseVideoController keeps told of the playback.
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

public interface IControlComponent {
    /** Gives the component the playback and controller it belongs to. */
    void attach(ControlWrapper controlWrapper);

    View getView();

    /** The controls are shown or hidden; anim is the fade the component may run. */
    void onVisibilityChanged(boolean isVisible, Animation anim);

    /** One of VideoView.STATE_*. */
    void onPlayStateChanged(int playState);

    /** VideoView.PLAYER_NORMAL or PLAYER_FULL_SCREEN. */
    void onPlayerStateChanged(int playerState);

    /** In ms, about once a second while playing; duration is 0 while unknown. */
    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
