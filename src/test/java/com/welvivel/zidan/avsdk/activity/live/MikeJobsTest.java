package com.welvivel.zidan.avsdk.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage;
import com.welvivel.zidan.tool.Utils;
import com.welvivel.zidan.tool.encryption.DecryptInterceptor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import im.zego.zegoexpress.ZegoExpressEngine;
import io.rong.imlib.IMServer;
import io.rong.imlib.model.Message;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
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

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @AfterClass
    public static void stop() {
        BackendServer.stop();
    }

    @Before
    public void fresh() {
        AppRun.fresh();
        IMServer.reset();
        AppRun.agreed(true);
    }

    /**
     * L13 (+ L15's mikeinfo dispatch): the anchor invites the viewer (mikeapply), the viewer accepts
     * (mikeaccept), publishes (mikestart: zego_mike_start to the room) and ends from the mic picture (mikeend:
     * zego_mike_end); a second invitation is refused (mikereject: zegomikereject to the anchor), and one from
     * another room's anchor is refused without asking.
     */
    @Test
    public void viewerAcceptsPublishesEndsAndRefuses() throws IOException {
        Store store = BackendServer.store();
        int anchor = live("13900001301");
        int me = AppRun.account("13900001300", PWD);
        AppRun.login("13900001300", PWD);
        AvActivity.enterRoom(String.valueOf(anchor), "", "主播", "", "0");
        AvActivity room = AppRun.next(AvActivity.class);
        AppRun.until("live/enter", () -> store.roomMembers(anchor).contains(me));

        call("13900001301", "room/mikeapply?uid=" + me);
        AppRun.clickText(room, "确定");
        AppRun.until("the viewer's stream", () -> ZegoExpressEngine.isStreamLive(String.valueOf(me)));
        AppRun.until("zego_mike_start", () -> received(anchor, "zego_mike_start").contains("\"uid\":" + me));
        assertEquals(View.VISIBLE, room.findViewById(R.id.mPublishStreamPreView).getVisibility());

        room.findViewById(R.id.mPublishStreamPreView).performClick();
        AppRun.clickText(room, "确定");
        AppRun.until("zego_mike_end", () -> !received(anchor, "zego_mike_end").isEmpty()
                && !ZegoExpressEngine.isStreamLive(String.valueOf(me)));
        assertEquals(View.GONE, room.findViewById(R.id.mPublishStreamPreView).getVisibility());

        AppRun.idle(1100);
        call("13900001301", "room/mikeapply?uid=" + me);
        AppRun.clickText(room, "取消");
        AppRun.until("the refusal", () -> received(anchor, "mikeinfo").contains("zegomikereject"));

        int other = live("13900001302");
        store.enterRoom(other, me);
        call("13900001302", "room/mikeapply?uid=" + me);
        AppRun.until("the refusal without asking", () -> received(other, "mikeinfo").contains("zegomikereject"));
        assertTrue(store.roomMembers(anchor).contains(me));
    }

    /** Another phone's account, live with its stream. */
    private static int live(String phone) {
        int uid = AppRun.account(phone, PWD);
        BackendServer.store().goLive(uid, "连麦");
        IMServer.joinChatRoomAs(String.valueOf(uid), String.valueOf(uid));
        ZegoExpressEngine.remoteStream(String.valueOf(uid), String.valueOf(uid), true);
        return uid;
    }

    /** The user's phone logs in and calls the backend stand-in; the answer must be stat 200. */
    private static void call(String phone, String path) throws IOException {
        List<Cookie> jar = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor())
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        jar.addAll(cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return jar;
                    }
                }).build();
        for (String p : new String[]{"index/login?account=" + phone + "&pwd=" + Utils.encryption(PWD), path}) {
            try (Response r = client.newCall(new Request.Builder().url(BackendServer.baseUrl() + p).build()).execute()) {
                String body = r.body().string();
                assertTrue(body, body.contains("\"stat\":200"));
            }
        }
    }

    /** The cmd and data of the IM messages of that type waiting for the user's phone. */
    private static String received(int uid, String type) {
        StringBuilder sb = new StringBuilder();
        for (Message m : IMServer.waitingFor(String.valueOf(uid))) {
            if (m.getContent() instanceof CustomizeChatRoomMessage) {
                CustomizeChatRoomMessage c = (CustomizeChatRoomMessage) m.getContent();
                if (type.equals(c.type)) sb.append(c.cmd).append(c.data);
            }
        }
        return sb.toString();
    }
}
