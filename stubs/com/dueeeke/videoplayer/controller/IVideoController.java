// Stands in for DKVideoPlayer's IVideoController (com.dueeeke.videoplayer.controller), which no registry serves: the
// controller's own state, shown to its components through ControlWrapper.
package com.dueeeke.videoplayer.controller;

public interface IVideoController {
    void show();

    void hide();

    boolean isShowing();

    void setLocked(boolean locked);

    boolean isLocked();
}
