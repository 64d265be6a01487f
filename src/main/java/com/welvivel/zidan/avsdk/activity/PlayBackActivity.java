/*
 * Runs the AvActivity screen with the playback flag set.
 */
package com.welvivel.zidan.avsdk.activity;

import android.os.Bundle;

import com.welvivel.zidan.avsdk.activity.live.AvActivity;

/**
 * 视频回放播放类
 */
public class PlayBackActivity extends AvActivity {
    /**
     * 用于视频回放类
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds while the parent's onCreate runs.
        is_play_back=true;
        super.onCreate(savedInstanceState);
    }
}
