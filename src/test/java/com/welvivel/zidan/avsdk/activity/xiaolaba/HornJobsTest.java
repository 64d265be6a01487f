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

/** The horn (live/noticeallroom) from a live room: the other rooms are phones outside this run (Store, IMServer). */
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
        Diamonds.credit(me, 100);
        AppRun.login("13700000703", PWD);
        AvActivity.enterRoom(String.valueOf(watched), "", "anchor", "", "0");
        AvActivity room = AppRun.next(AvActivity.class);
        AppRun.until("the room's chat joined", () -> IMServer.waitingFor(String.valueOf(watched)).size() > 0);

        horn(room, "大家好");
        AppRun.until("the horn charged", () -> store().diamonds(me) == 0
                && "0".equals(AULiveApplication.getUserInfo().getDiamond()));
        assertTrue(AppRun.received(other, "dalaba").contains("大家好"));
        AppRun.until("the banner", () -> banner(room).equals("大家好"));
        AppRun.idle(1100);
        horn(room, "再来一条");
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

    private static Store store() {
        return BackendServer.store();
    }
}
