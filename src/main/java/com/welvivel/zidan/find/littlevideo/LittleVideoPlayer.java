/*
 * Activity that plays one short video on top of AvActivity. onCreate sets two inherited flags
 * before the base setup runs, then hides a layout. It then reads the record id that
 * LittleVideoListFragment put in the intent and sends it once to the server to count the play.
 */
package com.welvivel.zidan.find.littlevideo;

import android.os.Bundle;
import android.view.View;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.entity.ShareCallBackEntity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;

import java.util.HashMap;

public class LittleVideoPlayer extends AvActivity {
    public String video_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so that they are already in place while the
        // base class's onCreate runs.
        SCALE_TO_FIT = true;
        is_play_back = true;
        super.onCreate(savedInstanceState);
        findViewById(R.id.little_player_ly).setVisibility(View.INVISIBLE);
        video_id = getIntent().getStringExtra("EXTRA_IS_RECORD_ID");
        doPlayCount(video_id);
    }

    public void doPlayCount(String video_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", video_id);
        params.put("pf","android");
        // Neither callback does anything, so the result of the play count never affects playback.
        ApiHelper.serverApi().shipinPlay(params)

                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<ShareCallBackEntity>() {
                    @Override
                    public void onFails(String msg) {

                    }

                    @Override
                    public void onSuccess(ShareCallBackEntity callback) {

                    }
                });
    }
}
