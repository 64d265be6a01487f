// Stands in for DKVideoPlayer's VideoViewManager (com.dueeeke.videoplayer.player), which no registry serves: holds
// the VideoViewConfig that new VideoViews start from.
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.util.L;

public class VideoViewManager {
    private static VideoViewConfig sConfig;

    public static synchronized void setConfig(VideoViewConfig config) {
        sConfig = config;
        L.setDebug(config.mIsEnableLog);
    }

    /** The defaults when none was set. */
    public static synchronized VideoViewConfig getConfig() {
        if (sConfig == null) {
            setConfig(VideoViewConfig.newBuilder().build());
        }
        return sConfig;
    }
}
