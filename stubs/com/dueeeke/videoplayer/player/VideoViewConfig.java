// Stands in for DKVideoPlayer's VideoViewConfig (com.dueeeke.videoplayer.player), which no registry serves: the
// defaults of every VideoView, set once through VideoViewManager.
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;

public class VideoViewConfig {
    final PlayerFactory<?> mPlayerFactory;
    final boolean mIsEnableLog;

    private VideoViewConfig(Builder builder) {
        mPlayerFactory = builder.mPlayerFactory;
        mIsEnableLog = builder.mIsEnableLog;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The library's core falls back to its own AndroidMediaPlayerFactory; this stub defaults
         * to the Exo one.
         */
        private PlayerFactory<?> mPlayerFactory = ExoMediaPlayerFactory.create();
        private boolean mIsEnableLog = true;

        public Builder setPlayerFactory(PlayerFactory<?> playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        public Builder setLogEnabled(boolean enableLog) {
            mIsEnableLog = enableLog;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
