package com.welvivel.zidan.avsdk.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.util.GsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage;
import com.welvivel.zidan.avsdk.activity.livepre.LivePreActivity;
import com.welvivel.zidan.v2.chat.PrivateChatActivityV2;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.home.tab_home.search.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import im.zego.zegoexpress.ZegoExpressEngine;
import io.rong.imlib.IMServer;
import io.rong.imlib.model.Message;
import stub.backend.BackendServer;
import stub.backend.Store;

/**
 * The live room from the program's start. The app's user is one member; the other members are phones outside
 * this run: their live rooms and entries are the backend stand-in's Store, their streams the Zego stand-in's
 * media server and their messages the IM stand-in's chat room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {
    private static final String PWD = "secret1";
    private static int phones = 0;

    @Rule
    public final AppRun.Session session = new AppRun.Session().agreed();

    /** L01: Home's start button, the preview page (title), "start": live/begin and the room publishing as anchor. */
    @Test
    public void anchorStartsBroadcastFromHome() {
        String me = phone();
        int uid = AppRun.account(me, PWD);
        AvActivity room = goLive(me, "我的第一场直播");
        assertTrue(room.isBroadcaster());
        assertEquals("我的第一场直播", store().liveTitle(uid));
        AppRun.until("the anchor's stream", () -> ZegoExpressEngine.isStreamLive(String.valueOf(uid)));
        AppRun.until("live/begin's system line", () -> text(room, R.id.rvChatMsg).contains("欢迎来到直播间"));
    }

    /**
     * L02: a viewer taps a live room in the hot list (live/enter, the anchor's stream played), chats with the
     * anchor both ways through the chat room, sees a member come in and the count the heartbeat brings, and
     * leaves (live/quit).
     */
    @Test
    public void viewerWatchesChatsAndLeaves() {
        Remote anchor = remoteLive("主播的房间", true);
        int uid = AppRun.account(phone(), PWD);
        AvActivity room = enterFromSearch(AppRun.login(lastPhone(), PWD), anchor);
        AppRun.until("live/enter", () -> store().roomMembers(anchor.uid).contains(uid));
        AppRun.until("the stream playing", () -> !loadingShown());

        anchor.send("chat", chat(anchor, "欢迎来看直播"));
        AppRun.until("the anchor's line", () -> text(room, R.id.rvChatMsg).contains("欢迎来看直播"));
        AppRun.tap(room.findViewById(R.id.tvChatInput), "说点什么…");
        ((TextView) room.findViewById(R.id.etChatMsg)).setText("主播好");
        room.findViewById(R.id.tvSendChat).performClick();
        assertTrue(anchor.received("chat").contains("主播好"));

        Remote other = remoteAccount();
        other.join(anchor);
        store().enterRoom(anchor.uid, other.uid);
        other.send("enter", chat(other, null));
        AppRun.until("the member in the list", () -> members(room) == 2
                && text(room, R.id.tvAudienceCount).equals("2人"));
        store().enterRoom(anchor.uid, remoteAccount().uid);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AppRun.until("the heartbeat's count", () -> text(room, R.id.tvAudienceCount).equals("3人"));

        room.onBackPressed();
        AppRun.until("live/quit", () -> !store().roomMembers(anchor.uid).contains(uid));
        assertTrue(anchor.received("quit").length() > 0);
    }

    /** L03: the anchor's stream reaching the viewer late (player playing), and its end ending the room. */
    @Test
    public void streamStatesReachTheRoom() {
        Remote anchor = remoteLive("晚到的流", false);
        AppRun.account(phone(), PWD);
        AvActivity room = enterFromSearch(AppRun.login(lastPhone(), PWD), anchor);
        AppRun.idle(500);
        assertTrue(loadingShown());
        ZegoExpressEngine.remoteStream(anchor.id, anchor.id, true);
        AppRun.until("the stream playing", () -> !loadingShown());
        ZegoExpressEngine.remoteStream(anchor.id, anchor.id, false);
        AppRun.until("the room's end", () -> room.findViewById(R.id.flLiveFinish).getVisibility() == View.VISIBLE);
    }

    /**
     * L08 + L09: the anchor opens a viewer's card from the member list (their plain ID, as they were given no
     * special one) and gags, makes manager and kicks them.
     */
    @Test
    public void anchorManagesAViewerFromTheCard() {
        String me = phone();
        AppRun.account(me, PWD);
        AvActivity room = goLive(me, "管理测试");
        Remote viewer = remoteAccount();
        viewer.enter(room);
        AppRun.until("the viewer in the list", () -> ((ViewGroup) room.findViewById(R.id.rvRoomUsers)).getChildCount() > 0);
        ((ViewGroup) room.findViewById(R.id.rvRoomUsers)).getChildAt(0).performClick();
        AppRun.until("the card", () -> text(room.getWindow().getDecorView(), R.id.tvNickName).equals(viewer.nickname));
        assertEquals("ID：" + viewer.uid, text(room.getWindow().getDecorView(), R.id.tvID));

        manage(room, "禁言");
        AppRun.until("the gag message", () -> viewer.received("gag").length() > 0);
        manage(room, "设为管理");
        AppRun.until("the manager message", () -> viewer.received("manager").length() > 0);
        manage(room, "踢出房间");
        AppRun.until("the kick", () -> viewer.received("kickout").length() > 0
                && !store().roomMembers(Integer.parseInt(room.getMLiveUid())).contains(viewer.uid));
    }

    /** L10: the room's rank dialog lists the viewer who gave today. */
    @Test
    public void rankDialogListsContributors() {
        String me = phone();
        int uid = AppRun.account(me, PWD);
        AvActivity room = goLive(me, "榜单");
        Remote viewer = remoteAccount();
        viewer.enter(room);
        store().giveInRoom(viewer.uid, uid, 520);
        room.findViewById(R.id.tvRoomIncome).performClick();
        AppRun.until("the contributor's row in the day list",
                () -> text(room.getWindow().getDecorView(), R.id.roomRankList).contains(viewer.nickname));
    }

    /** L11: the more menu, its title in gray_33, its report (live/report) and private chat with the anchor. */
    @Test
    public void moreMenuReportsAndOpensPrivateChat() {
        Remote anchor = remoteLive("更多菜单", true);
        AppRun.account(phone(), PWD);
        AvActivity room = enterFromSearch(AppRun.login(lastPhone(), PWD), anchor);
        room.findViewById(R.id.tvRoomMore).performClick();
        AppRun.until("the menu's title", () -> room.getWindow().getDecorView().findViewById(R.id.tvTopTitle) != null);
        assertEquals(room.getColor(R.color.gray_33),     // the menu asks for gray_33 by its resource id
                ((TextView) room.getWindow().getDecorView().findViewById(R.id.tvTopTitle)).getCurrentTextColor());
        AppRun.clickText(room, "举报");
        AppRun.until("the report", () -> !store().reports().isEmpty()
                && anchor.id.equals(store().reports().get(0).get("target")));
        AppRun.idle(1100);
        room.findViewById(R.id.tvRoomMore).performClick();
        AppRun.clickText(room, "私信");
        AppRun.next(PrivateChatActivityV2.class);
    }

    /** L15: signalling from the chat room (roomranks) reaches the room through DispatchRtcMsg. */
    @Test
    public void signallingReachesTheRoom() {
        String me = phone();
        int uid = AppRun.account(me, PWD);
        AvActivity room = goLive(me, "信令");
        Remote other = remoteAccount();
        other.join(room);
        Map<String, Object> ranks = new HashMap<>();
        ranks.put("hourrank", new String[]{"1", String.valueOf(uid)});
        other.send("roomranks", ranks);
        AppRun.until("the hour rank", () -> text(room, R.id.tvRoomRank).contains("第2名"));
    }

    /**
     * L16: the live-finished summary, as a viewer when the anchor leaves (the leave message's figures), then, back
     * home, as the anchor who ends the live (live/close).
     */
    @Test
    public void liveFinishedSummaryForViewerAndAnchor() {
        Remote anchor = remoteLive("观众看到的结束", true);
        int uid = AppRun.account(phone(), PWD);
        HomeActivity home = AppRun.login(lastPhone(), PWD);
        AvActivity watched = enterFromSearch(home, anchor);
        AppRun.until("live/enter", () -> store().roomMembers(anchor.uid).contains(uid));
        Map<String, Object> leave = new HashMap<>();
        leave.put("type", "leave");
        leave.put("uid", anchor.id);
        leave.put("audience_count", 7);
        leave.put("price", 99);
        anchor.send("leave", leave);
        AppRun.until("the viewer's summary", () -> summary(watched, R.id.tvAudienceCount).equals("7")
                && summary(watched, R.id.tvCharmValue).equals("99魅力值"));
        watched.findViewById(R.id.btnBackHomePage).performClick();
        assertTrue(watched.isFinishing());

        AvActivity room = startLive(home, "收官");
        Remote viewer = remoteAccount();
        viewer.enter(room);
        AppRun.idle(1100);
        room.findViewById(R.id.tvRoomClose).performClick();
        AppRun.clickText(room, "确定");
        AppRun.until("live/close", () -> store().liveTitle(uid) == null);
        AppRun.until("the anchor's summary", () -> summary(room, R.id.tvAudienceCount).equals("1")
                && summary(room, R.id.tvLiveTime).equals("0分钟"));
        assertTrue(viewer.received("leave").length() > 0);
    }

    // --- the room as the user reaches it ---------------------------------------------------------------------

    private static AvActivity goLive(String phone, String title) {
        return startLive(AppRun.login(phone, PWD), title);
    }

    private static AvActivity startLive(HomeActivity home, String title) {
        home.findViewById(R.id.hbt_btnStartLive).performClick();
        AppRun.until("the start menu", () -> home.getWindow().getDecorView().findViewById(R.id.ivStartLive) != null);
        home.getWindow().getDecorView().findViewById(R.id.ivStartLive).performClick();
        LivePreActivity pre = AppRun.next(LivePreActivity.class);
        AppRun.idle(1500);
        TextView input = pre.findViewById(R.id.inputTitle);
        String nickname = input.getText().toString();
        AppRun.tap(pre.findViewById(R.id.ivRandomIcon), "随机标题");
        assertNotEquals(nickname, input.getText().toString());
        input.setText(title);
        AppRun.clickText(pre, "开始直播");
        return AppRun.next(AvActivity.class);
    }

    /** Home's search, the anchor's id, and the avatar of the row found. */
    private static AvActivity enterFromSearch(HomeActivity home, Remote anchor) {
        AppRun.click(home, R.id.ivSearch);
        SearchActivity search = AppRun.next(SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.searchList);
        // As the user sees first: the recommendations, which would otherwise replace a search answered before them.
        AppRun.until("the recommendations", () -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        EditText input = search.findViewById(R.id.searchInput);
        input.setText(anchor.id);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.until("the anchor found", () -> list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null
                && anchor.nickname.equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvSearchNickname)));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header).performClick();
        return AppRun.next(AvActivity.class);
    }

    private static void manage(AvActivity room, String option) {
        room.getWindow().getDecorView().findViewById(R.id.tvManger).performClick();
        AppRun.until("the option " + option, () -> AppRun.findText(room.getWindow().getDecorView(), option) != null);
        AppRun.clickText(room, option);
        AppRun.idle(300);
    }

    private static String summary(AvActivity room, int id) {
        return text(room.findViewById(R.id.flLiveFinish), id);
    }

    private static int members(AvActivity room) {
        return ((RecyclerView) room.findViewById(R.id.rvRoomUsers)).getAdapter().getItemCount();
    }

    private static boolean loadingShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    // --- the other members, on phones outside this run ------------------------------------------------------

    private static final class Remote {
        final int uid;
        final String id;
        final String nickname;
        String room;

        Remote(int uid, String nickname) {
            this.uid = uid;
            this.id = String.valueOf(uid);
            this.nickname = nickname;
        }

        void join(Remote anchor) {
            room = anchor.id;
            IMServer.joinChatRoomAs(room, id);
        }

        void join(AvActivity anchorRoom) {
            room = anchorRoom.getMLiveUid();
            IMServer.joinChatRoomAs(room, id);
        }

        /** Comes into the app user's room: live/enter in the Store, then the enter message. */
        void enter(AvActivity anchorRoom) {
            join(anchorRoom);
            store().enterRoom(Integer.parseInt(room), uid);
            send("enter", chat(this, null));
        }

        void send(String type, Object data) {
            CustomizeChatRoomMessage msg = new CustomizeChatRoomMessage();
            msg.type = type;
            msg.uid = id;
            msg.nickname = nickname;
            msg.data = GsonUtil.toString(data);
            IMServer.sendToChatRoomAs(room, id, msg);
        }

        /** The data of the room messages of that type that reached this member, joined. */
        String received(String type) {
            StringBuilder sb = new StringBuilder();
            for (Message m : IMServer.waitingFor(id)) {
                if (m.getContent() instanceof CustomizeChatRoomMessage
                        && type.equals(((CustomizeChatRoomMessage) m.getContent()).type)) {
                    sb.append(((CustomizeChatRoomMessage) m.getContent()).data);
                }
            }
            return sb.toString();
        }
    }

    private static Map<String, Object> chat(Remote from, String content) {
        Map<String, Object> m = new HashMap<>();
        m.put("uid", from.id);
        m.put("nickname", from.nickname);
        if (content != null) {
            m.put("type", "chat");
            m.put("content", content);
        }
        return m;
    }

    private static Remote remoteAccount() {
        String p = phone();
        return new Remote(AppRun.account(p, PWD), "user" + p.substring(7));
    }

    /** Another phone's account that is live (its room in the Store and the chat room, its stream if streaming). */
    private static Remote remoteLive(String title, boolean streaming) {
        Remote anchor = remoteAccount();
        store().goLive(anchor.uid, title);
        anchor.join(anchor);
        if (streaming) {
            ZegoExpressEngine.remoteStream(anchor.id, anchor.id, true);
        }
        return anchor;
    }

    private static Store store() {
        return BackendServer.store();
    }

    private static String phone() {
        phones++;
        return lastPhone();
    }

    private static String lastPhone() {
        return String.format("1390000%04d", phones);
    }

    // --- views --------------------------------------------------------------------------------------------

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? "" : allText(v);
    }

    private static String allText(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
