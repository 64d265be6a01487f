package com.welvivel.zidan.avsdk.activity.live;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselib.util.GsonUtil;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage;
import com.welvivel.zidan.avsdk.activity.livepre.LivePreActivity;
import com.welvivel.zidan.v2.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.IMServer;
import stub.backend.BackendServer;

/** The room's decorations that the room starts, from the program's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DecorationJobsTest {
    private static final String PWD = "secret17";

    @Rule
    public final AppRun.Session session = new AppRun.Session().agreed();

    /**
     * L17: going live hands live/begin's barrage words and the barrage and horn prices to the room; the member
     * row (RoomAudienceArrayList) shows a viewer who comes in and drops them when they quit; a chat line that is
     * not a word rains nothing, one equal to a word rains its pictures.
     */
    @Test
    public void liveBeginWordsAndTheMemberRow() {
        AppRun.account("13800001701", PWD);
        HomeActivity home = AppRun.login("13800001701", PWD);
        AppRun.click(home, R.id.hbt_btnStartLive);
        AppRun.until("the start menu", () -> home.getWindow().getDecorView().findViewById(R.id.ivStartLive) != null);
        home.getWindow().getDecorView().findViewById(R.id.ivStartLive).performClick();
        LivePreActivity pre = AppRun.next(LivePreActivity.class);
        AppRun.idle(1500);
        pre.findViewById(R.id.startLive).performClick();
        AvActivity room = AppRun.next(AvActivity.class);
        assertEquals(1, AvActivity.barrageDiamond);
        assertEquals(100, AvActivity.dalabaDiamon);

        int viewerUid = AppRun.account("13800001702", PWD);
        String viewer = String.valueOf(viewerUid);
        // As live/enter does first: the room's member list and ping then agree with the row, whenever they answer.
        BackendServer.store().enterRoom(Integer.parseInt(room.getMLiveUid()), viewerUid);
        IMServer.joinChatRoomAs(room.getMLiveUid(), viewer);
        ViewGroup row = room.findViewById(R.id.rvRoomUsers);
        TextView count = room.findViewById(R.id.tvAudienceCount);
        send(room, viewer, "enter", null);
        AppRun.until("the viewer in the row", () -> row.getChildCount() == 1 && "1人".contentEquals(count.getText()));

        // Each picture's fall then takes its time: else Robolectric moves the clock for every frame.
        ShadowChoreographer.setPaused(true);
        ViewGroup rain = room.findViewById(R.id.obnoria_heart_root);
        send(room, viewer, "chat", "你好");
        AppRun.until("the line", () -> AppRun.findText(room.findViewById(R.id.rvChatMsg), "user1702：你好") != null);
        AppRun.idle(500);
        assertEquals(0, rain.getChildCount());
        send(room, viewer, "chat", "比心");
        AppRun.until("the word's pictures falling", () -> rain.getChildCount() == 1
                && ((ViewGroup) rain.getChildAt(0)).getChildAt(0) instanceof ImageView);

        send(room, viewer, "quit", null);
        AppRun.until("the viewer gone", () -> row.getChildCount() == 0 && "0人".contentEquals(count.getText()));
    }

    /** A room message (a chat line when content is given) from the viewer (another phone) to the room's chat room. */
    private static void send(AvActivity room, String viewer, String type, String content) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", viewer);
        data.put("nickname", "user1702");
        data.put("content", content);
        CustomizeChatRoomMessage msg = new CustomizeChatRoomMessage();
        msg.type = type;
        msg.uid = viewer;
        msg.data = GsonUtil.toString(data);
        IMServer.sendToChatRoomAs(room.getMLiveUid(), viewer, msg);
    }
}
