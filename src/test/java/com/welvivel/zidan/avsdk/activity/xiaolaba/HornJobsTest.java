package com.welvivel.zidan.avsdk.activity.xiaolaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.tool.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import im.zego.zegoexpress.ZegoExpressEngine;
import io.rong.imlib.IMServer;
import io.rong.imlib.model.Message;
import stub.backend.BackendServer;
import stub.backend.Store;

/** The horn (live/noticeallroom) from a live room: the other rooms are phones outside this run (Store, IMServer). */
@RunWith(RobolectricTestRunner.class)
public class HornJobsTest {
    private static final String PWD = "secret07";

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
     * L07: a viewer sends a horn from the room's chat input: its price is spent and every live room gets it (the
     * sender's own shows the banner); a second one without diamonds is refused. Another room's horn then shows, and
     * a tap on it enters that anchor's room.
     */
    @Test
    public void hornReachesEveryRoomAndItsTapEntersTheRoom() throws IOException {
        int watched = live("13700000701");
        int other = live("13700000702");
        int me = AppRun.account("13700000703", PWD);
        store().credit(me, 100);
        AppRun.login("13700000703", PWD);
        AvActivity.enterRoom(String.valueOf(watched), "", "anchor", "", "0");
        AvActivity room = AppRun.next(AvActivity.class);
        AppRun.until("the room's chat joined", () -> IMServer.waitingFor(String.valueOf(watched)).size() > 0);

        horn(room, "大家好");
        AppRun.until("the horn charged", () -> store().diamonds(me) == 0
                && "0".equals(AULiveApplication.getUserInfo().getDiamond()));
        assertTrue(horns(other).contains("大家好"));
        AppRun.until("the banner", () -> banner(room).equals("大家好"));
        AppRun.idle(1100);
        horn(room, "再来一条");
        AppRun.until("the refusal", () -> "钻石不足，请先充值".equals(AppRun.toast()));
        assertEquals(0, store().diamonds(me));
        assertFalse(horns(other).contains("再来一条"));

        store().credit(other, 100);
        hornFrom("13700000702", other, "来我房间");
        AppRun.until("the other room's horn", () -> banner(room).equals("来我房间"));
        room.findViewById(R.id.biglaba_root).performClick();
        assertEquals(String.valueOf(other), AppRun.next(AvActivity.class).getMLiveUid());
    }

    private static void horn(AvActivity room, String memo) {
        room.findViewById(R.id.tvChatInput).performClick();
        ((CheckBox) room.findViewById(R.id.cbHorn)).setChecked(true);
        ((TextView) room.findViewById(R.id.etChatMsg)).setText(memo);
        room.findViewById(R.id.tvSendChat).performClick();
    }

    private static String banner(AvActivity room) {
        return room.findViewById(R.id.biglaba_root).getVisibility() == View.VISIBLE
                ? ((TextView) room.findViewById(R.id.biglaba_content)).getText().toString() : "";
    }

    /** Another phone's anchor, live and streaming, in its room's chat room. */
    private static int live(String phone) {
        int uid = AppRun.account(phone, PWD);
        store().goLive(uid, "room" + uid);
        IMServer.joinChatRoomAs(String.valueOf(uid), String.valueOf(uid));
        ZegoExpressEngine.remoteStream(String.valueOf(uid), String.valueOf(uid), true);
        return uid;
    }

    /** The horn messages that reached the anchor of that room, their data joined. */
    private static String horns(int anchor) {
        StringBuilder sb = new StringBuilder();
        for (Message m : IMServer.waitingFor(String.valueOf(anchor))) {
            if (m.getContent() instanceof CustomizeChatRoomMessage && "dalaba".equals(((CustomizeChatRoomMessage) m.getContent()).type)) {
                sb.append(((CustomizeChatRoomMessage) m.getContent()).data);
            }
        }
        return sb.toString();
    }

    /** That phone's user logs in and sends a horn from the anchor's room, as the app does. */
    private static void hornFrom(String phone, int anchor, String memo) throws IOException {
        String base = BackendServer.baseUrl();
        HttpURLConnection login = (HttpURLConnection) new URL(base + "index/login?account=" + phone + "&pwd="
                + Utils.encryption(PWD)).openConnection();
        StringBuilder cookies = new StringBuilder();
        for (int i = 1; login.getHeaderFieldKey(i) != null; i++) {
            if (login.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                cookies.append(login.getHeaderField(i).split(";")[0]).append("; ");
            }
        }
        HttpURLConnection horn = (HttpURLConnection) new URL(base + "live/noticeallroom?liveuid=" + anchor + "&memo="
                + URLEncoder.encode(memo, "UTF-8")).openConnection();
        horn.setRequestProperty("Cookie", cookies.toString());
        assertEquals(200, horn.getResponseCode());
    }

    private static Store store() {
        return BackendServer.store();
    }
}
