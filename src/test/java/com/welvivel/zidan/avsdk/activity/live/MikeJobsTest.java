package com.welvivel.zidan.avsdk.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import im.zego.zegoexpress.ZegoExpressEngine;
import stub.backend.BackendServer;
import stub.backend.Store;

/**
 * The mic link from the viewer's side: the app's user watches an anchor whose phone is outside this run (the
 * Store's live room, the Zego stand-in's remote stream, its calls to the backend stand-in over HTTP, the IM
 * messages waiting for it).
 */
@RunWith(RobolectricTestRunner.class)
public class MikeJobsTest {
    private static final String PWD = "secret13";

    @Rule
    public final AppRun.Session session = new AppRun.Session().agreed();

    /**
     * L13 (+ L15's mikeinfo dispatch): the anchor invites the viewer (mikeapply), the viewer accepts
     * (mikeaccept), publishes (mikestart: zego_mike_start to the room) and ends from the mic picture (mikeend:
     * zego_mike_end); a second invitation is refused (mikereject: zegomikereject to the anchor), and one from
     * another room's anchor is refused without asking.
     */
    @Test
    public void viewerAcceptsPublishesEndsAndRefuses() throws IOException {
        Store store = BackendServer.store();
        int anchor = AppRun.liveElsewhere("13900001301", PWD, "连麦");
        int me = AppRun.account("13900001300", PWD);
        AppRun.login("13900001300", PWD);
        AvActivity.enterRoom(String.valueOf(anchor), "", "主播", "", "0");
        AvActivity room = AppRun.next(AvActivity.class);
        AppRun.until("live/enter", () -> store.roomMembers(anchor).contains(me));

        AppRun.callAs("13900001301", PWD, "room/mikeapply?uid=" + me);
        AppRun.clickText(room, "确定");
        AppRun.until("the viewer's stream", () -> ZegoExpressEngine.isStreamLive(String.valueOf(me)));
        AppRun.until("zego_mike_start", () -> AppRun.received(anchor, "zego_mike_start").contains("\"uid\":" + me));
        assertEquals(View.VISIBLE, room.findViewById(R.id.mPublishStreamPreView).getVisibility());

        room.findViewById(R.id.mPublishStreamPreView).performClick();
        AppRun.clickText(room, "确定");
        AppRun.until("zego_mike_end", () -> !AppRun.received(anchor, "zego_mike_end").isEmpty()
                && !ZegoExpressEngine.isStreamLive(String.valueOf(me)));
        assertEquals(View.GONE, room.findViewById(R.id.mPublishStreamPreView).getVisibility());

        AppRun.idle(1100);
        AppRun.callAs("13900001301", PWD, "room/mikeapply?uid=" + me);
        AppRun.clickText(room, "取消");
        AppRun.until("the refusal", () -> AppRun.received(anchor, "mikeinfo").contains("zegomikereject"));

        int other = AppRun.liveElsewhere("13900001302", PWD, "连麦");
        store.enterRoom(other, me);
        AppRun.callAs("13900001302", PWD, "room/mikeapply?uid=" + me);
        AppRun.until("the refusal without asking", () -> AppRun.received(other, "mikeinfo").contains("zegomikereject"));
        assertTrue(store.roomMembers(anchor).contains(me));
    }
}
