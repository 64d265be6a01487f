package com.welvivel.zidan.avsdk.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.AppManger;
import com.ksyun.media.player.KSYTextureView;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.MainApiServer;
import com.welvivel.zidan.avsdk.activity.livepre.LivePreActivity;
import com.welvivel.zidan.avsdk.activity.msgentity.ChatMsgEntity;
import com.welvivel.zidan.v2.home.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.backend.BackendServer;
import stub.backend.Diamonds;

/**
 * PK between the app's anchor and another anchor, or seen by the app's user coming late into a room in a PK; the
 * other phones are outside this run: their live rooms are the backend stand-in's Store, their streams the Zego
 * stand-in's, their calls HTTP requests to the backend stand-in as them.
 */
@RunWith(RobolectricTestRunner.class)
public class PkJobsTest {
    private static final String PWD = "secret12";

    @Rule
    public final AppRun.Session session = new AppRun.Session().agreed();

    /** The rooms are left, as the app's static room state outlives a test. */
    @After
    public void leave() {
        AppManger.getAppManger().killAll();
        AppRun.idle(300);
    }

    /**
     * L12 (with its L15 signalling): the other anchor invites (room/pkstart, zegopkapply), the app's anchor accepts
     * (room/pkaccept) in the countdown dialog: the other's stream plays beside, the other gets zegopkaccept; a gift to
     * the app's side (zego_pk_gift) moves the bar; the app's anchor taps the bar and ends the PK (room/pkend): the
     * result in the chat, the PK layer and stream gone, the other's room ended too. A second invitation refused
     * (room/pkreject) reaches the other as zegopkreject and starts nothing; a third left unanswered closes when its
     * countdown runs out and is refused the same way.
     */
    @Test
    public void pkAcceptedScoredEndedThenRefused() throws IOException {
        AppRun.account("13900001201", PWD);
        AvActivity room = goLive(AppRun.login("13900001201", PWD));
        String me = room.getMLiveUid();
        String rival = String.valueOf(AppRun.liveElsewhere("13900001202", PWD, "对手的房间"));

        AppRun.callAs("13900001202", PWD, "room/pkstart?anchor=" + me);
        AppRun.clickText(room, "确定");
        KSYTextureView player = room.findViewById(R.id.mPKPlayPreView);
        AppRun.until("the rival's stream", () -> player.isPlaying() && player.getDataSource().endsWith("/live/" + rival));
        assertTrue(AppRun.received(Integer.parseInt(rival), "pkinfo").contains("zegopkaccept"));
        View bar = room.findViewById(R.id.pk_progressView);
        assertEquals("0:0 split at 1/2", bar(bar));

        int viewer = AppRun.account("13900001203", PWD);
        Diamonds.credit(viewer, 10);
        AppRun.callAs("13900001203", PWD, "gift/send?liveuid=" + me + "&giftid=2&num=1");
        AppRun.until("the bar moved", () -> bar(bar).equals("10:0 split at 1/1"));
        View layer = room.findViewById(R.id.llPkLayer);
        Rect shown = new Rect();
        Rect over = new Rect();
        assertTrue(bar.isShown() && bar.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0);
        ViewGroup overlay = (ViewGroup) layer.getParent();   // nothing drawn after it (guard seat, banner) lies over it
        for (int i = overlay.indexOfChild(layer) + 1; i < overlay.getChildCount(); i++) {
            View v = overlay.getChildAt(i);
            assertFalse(v.toString(), v.isShown() && v.getGlobalVisibleRect(over) && Rect.intersects(over, shown));
        }

        AppRun.click(room, R.id.pk_progressView);
        AppRun.clickText(room, "确定");
        AppRun.until("the result and the end", () -> chat(room).contains("本场PK胜利 10:0")
                && room.findViewById(R.id.llPkLayer).getVisibility() == View.GONE && !player.isPlaying());
        assertTrue(AppRun.received(Integer.parseInt(rival), "zego_pk_end").length() > 0);

        AppRun.callAs("13900001202", PWD, "room/pkstart?anchor=" + me);
        AppRun.clickText(room, "取消");
        AppRun.until("the refusal", () -> AppRun.received(Integer.parseInt(rival), "pkinfo").contains("zegopkreject"));
        assertEquals(View.GONE, room.findViewById(R.id.llPkLayer).getVisibility());

        AppRun.callAs("13900001202", PWD, "room/pkstart?anchor=" + me);
        View decor = room.getWindow().getDecorView();
        AppRun.until("the invitation", () -> AppRun.findText(decor, "user1202邀请你PK") != null);
        AppRun.until("the countdown's refusal", () -> AppRun.findText(decor, "user1202邀请你PK") == null
                && AppRun.received(Integer.parseInt(rival), "pkinfo").split("zegopkreject").length == 3);
        assertEquals(View.GONE, room.findViewById(R.id.llPkLayer).getVisibility());
    }

    /**
     * L12/L13 for a late viewer: the app's user enters (live/enter) a room whose anchor is in a PK, a gift already
     * scored, with a viewer on the mic: the other anchor's stream plays beside with the bar's scores, the partner's
     * stream in the mic window; a gift to the other side (zego_pk_gift) moves the bar; when the PK's time is up the
     * room asks its result (room/pkresult): the result in the chat, the PK layer and stream gone.
     */
    @Test
    public void lateViewerSeesThePkAndTheMicLink() throws IOException {
        int anchor = AppRun.liveElsewhere("13900001221", PWD, "PK中");
        int rival = AppRun.liveElsewhere("13900001222", PWD, "对手的房间");
        AppRun.callAs("13900001221", PWD, "room/pkstart?anchor=" + rival);
        AppRun.callAs("13900001222", PWD, "room/pkaccept?anchor=" + anchor);
        Diamonds.credit(AppRun.account("13900001223", PWD), 20);
        AppRun.callAs("13900001223", PWD, "gift/send?liveuid=" + anchor + "&giftid=2&num=1");
        int partner = AppRun.account("13900001224", PWD);
        BackendServer.store().enterRoom(anchor, partner);
        AppRun.callAs("13900001221", PWD, "room/mikeapply?uid=" + partner);
        AppRun.callAs("13900001224", PWD, "room/mikeaccept?anchor=" + anchor);
        AppRun.callAs("13900001224", PWD, "room/mikestart?anchor=" + anchor);

        AppRun.account("13900001225", PWD);
        AppRun.login("13900001225", PWD);
        AvActivity.enterRoom(String.valueOf(anchor), "", "主播", "", "0");
        AvActivity room = AppRun.next(AvActivity.class);
        KSYTextureView player = room.findViewById(R.id.mPKPlayPreView);
        KSYTextureView mike = room.findViewById(R.id.mMikeBroadcasterPreView);
        View bar = room.findViewById(R.id.pk_progressView);
        AppRun.until("the PK and the mic link", () -> player.isPlaying() && player.getDataSource().endsWith("/live/" + rival)
                && mike.isPlaying() && mike.getDataSource().endsWith("/live/" + partner) && bar(bar).equals("10:0 split at 1/1"));

        AppRun.callAs("13900001223", PWD, "gift/send?liveuid=" + rival + "&giftid=2&num=1");
        AppRun.until("the bar moved", () -> bar(bar).equals("10:10 split at 1/2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        AppRun.until("the result and the end", () -> chat(room).contains("本场PK平局 10:10")
                && room.findViewById(R.id.llPkLayer).getVisibility() == View.GONE && !player.isPlaying());
    }

    /**
     * L12 inviter: the app's anchor opens the PK entry (PkBottomDialog, the room/pk page in its WebView), taps the
     * other live anchor's link there (room/pkstart as the app's user: zegopkapply to the other); the other accepts
     * (room/pkaccept): the other's stream plays beside.
     */
    @Test
    public void pkInvitedFromThePicker() throws IOException {
        AppRun.account("13900001211", PWD);
        AvActivity room = goLive(AppRun.login("13900001211", PWD));
        String rival = String.valueOf(AppRun.liveElsewhere("13900001212", PWD, "对手的房间"));

        AppRun.click(room, R.id.tvRoomPk);
        AppRun.until("the picker", () -> room.getWindow().getDecorView().findViewById(R.id.webview) != null);
        WebView web = room.getWindow().getDecorView().findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(MainApiServer.PkSelectUrl, page);
        Matcher link = Pattern.compile("href=\"([^\"]*anchor=" + rival + "[^\"]*)\"").matcher(web(page));
        assertTrue(link.find());
        // Robolectric renders no web content to click: a tap on the link reaches the page's client as here
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        assertEquals(link.group(1), shadowOf(web).getLastLoadedUrl());
        assertTrue(web(link.group(1)).contains("发出PK邀请"));
        assertTrue(AppRun.received(Integer.parseInt(rival), "pkinfo").contains("zegopkapply"));

        AppRun.callAs("13900001212", PWD, "room/pkaccept?anchor=" + room.getMLiveUid());
        KSYTextureView player = room.findViewById(R.id.mPKPlayPreView);
        AppRun.until("the rival's stream", () -> player.isPlaying() && player.getDataSource().endsWith("/live/" + rival));
    }

    private static AvActivity goLive(HomeActivity home) {
        home.findViewById(R.id.hbt_btnStartLive).performClick();
        AppRun.until("the start menu", () -> home.getWindow().getDecorView().findViewById(R.id.ivStartLive) != null);
        home.getWindow().getDecorView().findViewById(R.id.ivStartLive).performClick();
        LivePreActivity pre = AppRun.next(LivePreActivity.class);
        AppRun.idle(1500);
        ((TextView) pre.findViewById(R.id.inputTitle)).setText("PK");
        pre.findViewById(R.id.startLive).performClick();
        return AppRun.next(AvActivity.class);
    }

    /** What the WebView gets for url: the body, sent with the cookies the WebView holds. */
    private static String web(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The scores the PK bar draws and where it splits (the own side's share of its width). */
    private static String bar(View bar) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        float split = drawn.getDrawnRect(0).right;
        return drawn.getDrawnTextEvent(0).text + ":" + drawn.getDrawnTextEvent(1).text + " split at "
                + (split * 2 == bar.getWidth() ? "1/2" : split == bar.getWidth() ? "1/1" : split + "/" + bar.getWidth());
    }

    private static String chat(AvActivity room) {
        StringBuilder sb = new StringBuilder();
        RecyclerView list = room.findViewById(R.id.rvChatMsg);
        for (ChatMsgEntity line : ((RoomChatAdapter) list.getAdapter()).getData()) {
            sb.append(line.system_content).append('\n');
        }
        return sb.toString();
    }
}
