package com.welvivel.zidan.avsdk.activity.xiaolaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URLEncoder;

import io.rong.imlib.IMServer;
import stub.backend.BackendServer;
import stub.backend.Diamonds;
import stub.backend.Store;

/**
 * The horn (live/noticeallroom) and the barrage (live/barrage) from a live room's chat input: the other rooms and
 * members are phones outside this run (Store, IMServer).
 */
@RunWith(RobolectricTestRunner.class)
public class HornJobsTest {
    private static final String PWD = "secret07";

    @Rule
    public final AppRun.Session session = new AppRun.Session().agreed();

    /**
     * L07: a viewer sends a horn from the room's chat input: its price is spent and every live room gets it (the
     * sender's own shows the banner); a second one without diamonds is refused. Another room's horn then shows, and
     * a tap on it enters that anchor's room.
     */
    @Test
    public void hornReachesEveryRoomAndItsTapEntersTheRoom() throws IOException {
        int watched = AppRun.liveElsewhere("13700000701", PWD, "room13700000701");
        int other = AppRun.liveElsewhere("13700000702", PWD, "room13700000702");
        int me = AppRun.account("13700000703", PWD);
        AvActivity room = enter(watched, me, "13700000703", 100);

        send(room, R.id.cbHorn, "大家好");
        AppRun.until("the horn charged", () -> store().diamonds(me) == 0
                && "0".equals(AULiveApplication.getUserInfo().getDiamond()));
        assertTrue(AppRun.received(other, "dalaba").contains("大家好"));
        AppRun.until("the banner", () -> banner(room).equals("大家好"));
        AppRun.idle(1100);
        send(room, R.id.cbHorn, "再来一条");
        AppRun.until("the refusal", () -> "钻石不足，请先充值".equals(AppRun.toast()));
        assertEquals(0, store().diamonds(me));
        assertFalse(AppRun.received(other, "dalaba").contains("再来一条"));

        Diamonds.credit(other, 100);
        AppRun.callAs("13700000702", PWD, "live/noticeallroom?liveuid=" + other + "&memo="
                + URLEncoder.encode("来我房间", "UTF-8"));
        AppRun.until("the other room's horn", () -> banner(room).equals("来我房间"));
        room.findViewById(R.id.biglaba_root).performClick();
        assertEquals(String.valueOf(other), AppRun.next(AvActivity.class).getMLiveUid());
    }

    /**
     * L17: a viewer sends a chat line as a barrage: its price is spent and the room's members (the anchor's phone
     * and the viewer's own room) get it as the room's barrage; a second one without diamonds is refused.
     */
    @Test
    public void barrageReachesTheRoom() {
        int anchor = AppRun.liveElsewhere("13700000711", PWD, "room13700000711");
        int me = AppRun.account("13700000712", PWD);
        AvActivity room = enter(anchor, me, "13700000712", 1);

        send(room, R.id.cbBarrage, "弹幕来了");
        AppRun.until("the barrage charged", () -> store().diamonds(me) == 0
                && "0".equals(AULiveApplication.getUserInfo().getDiamond()));
        assertTrue(AppRun.received(anchor, "barrage").contains("弹幕来了"));
        String nickname = AULiveApplication.getUserInfo().getNickname();
        AppRun.until("the barrage in the room", () -> chatShows(room, nickname + "：弹幕来了"));
        AppRun.idle(1100);
        send(room, R.id.cbBarrage, "再来一条");
        AppRun.until("the refusal", () -> "钻石不足，请先充值".equals(AppRun.toast()));
        assertFalse(AppRun.received(anchor, "barrage").contains("再来一条"));
    }

    /** The viewer me (phone) with the diamonds given logs in and enters anchor's room; answers it, its chat joined. */
    private static AvActivity enter(int anchor, int me, String phone, long diamonds) {
        Diamonds.credit(me, diamonds);
        AppRun.login(phone, PWD);
        AvActivity.enterRoom(String.valueOf(anchor), "", "anchor", "", "0");
        AvActivity room = AppRun.next(AvActivity.class);
        AppRun.until("the room's chat joined", () -> IMServer.waitingFor(String.valueOf(anchor)).size() > 0);
        return room;
    }

    /** Sends memo from the chat input with the box (horn or barrage) checked. */
    private static void send(AvActivity room, int box, String memo) {
        AppRun.tap(room.findViewById(R.id.tvChatInput), "说点什么…");
        ((CheckBox) room.findViewById(box)).setChecked(true);
        ((TextView) room.findViewById(R.id.etChatMsg)).setText(memo);
        room.findViewById(R.id.tvSendChat).performClick();
    }

    private static boolean chatShows(AvActivity room, String line) {
        ViewGroup chat = room.findViewById(R.id.rvChatMsg);
        for (int i = 0; i < chat.getChildCount(); i++) {
            if (line.contentEquals(((TextView) chat.getChildAt(i).findViewById(R.id.tvRoomChatLine)).getText())) {
                return true;
            }
        }
        return false;
    }

    private static String banner(AvActivity room) {
        return room.findViewById(R.id.biglaba_root).getVisibility() == View.VISIBLE
                ? ((TextView) room.findViewById(R.id.biglaba_content)).getText().toString() : "";
    }

    private static Store store() {
        return BackendServer.store();
    }
}
