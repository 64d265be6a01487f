// Stands in for DKVideoPlayer's MediaPlayerControl (com.dueeeke.videoplayer.controller), which no registry serves:
// what a controller may do with the VideoView it controls.
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isFullScreen();

    void startFullScreen();

    void stopFullScreen();
}
