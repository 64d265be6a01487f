package com.welvivel.zidan.avsdk.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.baselib.AppManger;
import com.ksyun.media.player.KSYTextureView;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.PlayBackActivity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.activity.live.RoomChatAdapter;
import com.welvivel.zidan.avsdk.activity.livepre.LivePreActivity;
import com.welvivel.zidan.avsdk.activity.msgentity.ChatMsgEntity;
import com.welvivel.zidan.v2.home.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.backend.Diamonds;

@RunWith(RobolectricTestRunner.class)
public class GiftAndEffectJobsTest {

    private static final String PWD = "secret13";

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /** The rooms are left, as the app's static room state outlives a test. */
    @After
    public void leave() {
        AppManger.getAppManger().killAll();
        AppRun.idle(300);
    }

    private static HomeActivity home(String phone) {
        AppRun.agreed(true);
        AppRun.account(phone, PWD);
        return AppRun.login(phone, PWD);
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    private static CharSequence text(AvActivity room, int id) {
        return text(room.getWindow().getDecorView(), id);
    }

    /** The gift button opens the panel; it is ready when the catalogue's page is shown. */
    private static View openGifts(AvActivity room) {
        AppRun.click(room, R.id.tvRoomGift);
        View panel = room.findViewById(R.id.llGiftPanel);
        AppRun.until("the gift pages", () -> ((ViewPager) panel.findViewById(R.id.pager)).getAdapter() != null);
        return panel;
    }

    private static int chatLines(AvActivity room, String content) {
        RecyclerView chat = room.findViewById(R.id.rvChatMsg);
        int n = 0;
        for (ChatMsgEntity line : ((RoomChatAdapter) chat.getAdapter()).getData()) {
            if (content.equals(line.content)) n++;
        }
        return n;
    }

    /**
     * L04: before going live the beauty panel opens and says the filter is unavailable (the Faceunity stand-in
     * refuses every key and none is made); the live starts without it and the room's beauty button opens it too.
     */
    @Test
    public void beautyPanelShowsNoFilterAndLiveGoesOn() {
        HomeActivity home = home("13800001301");
        View decor = home.getWindow().getDecorView();
        AppRun.click(home, R.id.hbt_btnStartLive);
        AppRun.until("the start menu", () -> decor.findViewById(R.id.ivStartLive) != null);
        decor.findViewById(R.id.ivStartLive).performClick();
        LivePreActivity pre = AppRun.next(LivePreActivity.class);
        AppRun.tap(pre.findViewById(R.id.ivBeauty), "美颜");
        View preDecor = pre.getWindow().getDecorView();
        AppRun.until("the beauty panel", () -> preDecor.findViewById(R.id.beautyRootView) != null);
        ViewGroup panel = preDecor.findViewById(R.id.beautyRootView);
        assertTrue(((TextView) panel.getChildAt(0)).getText().toString().startsWith("美颜不可用"));
        AppRun.idle(1300);
        AppRun.click(pre, R.id.startLive);
        AvActivity room = AppRun.next(AvActivity.class);
        assertTrue(room.isBroadcaster());
        AppRun.click(room, R.id.tvRoomBeauty);
        View roomDecor = room.getWindow().getDecorView();
        AppRun.until("the room's beauty panel", () -> roomDecor.findViewById(R.id.beautyRootView) != null);
    }

    /**
     * L05: the panel pages the catalogue and chooses the first gift; without diamonds the send is refused and
     * nothing is spent; with them the price is spent, the gift shows in the room's chat once (also after the
     * combo countdown ends) and the anchor receives it.
     */
    @Test
    public void giftSendSpendsDiamondsOrIsRefused() {
        AvActivity room = AppRun.watch("13800001302", PWD, 0);
        int me = Integer.parseInt(AULiveApplication.getUserInfo().getUid());
        View panel = openGifts(room);
        assertEquals(1, ((ViewPager) panel.findViewById(R.id.pager)).getAdapter().getCount());
        panel.findViewById(R.id.btn_send).performClick();
        AppRun.until("the refusal", () -> "钻石不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, BackendServer.store().diamonds(me));
        Diamonds.credit(me, 10);
        panel.findViewById(R.id.btn_send).performClick();
        AppRun.until("the new balance", () -> "9".contentEquals(text(panel, R.id.txt_account_balance)));
        assertEquals(9, BackendServer.store().diamonds(me));
        AppRun.until("the combo countdown's end",
                () -> panel.findViewById(R.id.btn_send).getVisibility() == View.VISIBLE);
        assertEquals(1, chatLines(room, "送出了玫瑰"));
        assertEquals(1, BackendServer.store().received(Integer.parseInt(AULiveApplication.currLiveUid)));
    }

    /**
     * L18: a recorded video plays in PlayBackActivity through the KSY player without entering a room; an empty
     * address is refused.
     */
    @Test
    public void playbackPlaysRecordedVideo() {
        home("13800001304");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                .putExtra("GET_UID_KEY", "1").putExtra("EXTRA_play_url_KEY", BackendServer.baseUrl() + "img/vod/13.mp4");
        PlayBackActivity playBack = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        KSYTextureView player = playBack.findViewById(R.id.mPlayBackView);
        AppRun.until("the video playing", player::isPlaying);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, playBack.findViewById(R.id.llRoomBottom).getVisibility());
        assertNull(AULiveApplication.currLiveUid);
        Robolectric.buildActivity(PlayBackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlayBackActivity.class).putExtra("GET_UID_KEY", "1")).setup();
        assertEquals("视频地址为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * L14: the room's banner opens its activity page over the room, which the back key closes, the room staying;
     * the room's activities button lists the activities live/enter gave; a pick closes the sheet and opens
     * the activity's page in a bottom web sheet.
     */
    @Test
    public void activitiesSheetOpensThePage() {
        AvActivity room = AppRun.watch("13800001305", PWD, 0);
        View decor = room.getWindow().getDecorView();
        RecyclerView banner = room.findViewById(R.id.roombanner_ly).findViewById(R.id.recycler);
        AppRun.until("the banner", () -> banner.findViewHolderForAdapterPosition(0) != null);
        banner.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.until("the banner's page", () -> decor.findViewById(R.id.close) != null
                && "排行榜规则".contentEquals(text(decor, R.id.title)));
        room.onBackPressed();
        AppRun.until("the page closed", () -> decor.findViewById(R.id.close) == null);
        assertFalse(room.isFinishing());
        AppRun.click(room, R.id.tvRoomGame);
        AppRun.until("the activities sheet", () -> ((RecyclerView) decor.findViewById(R.id.gameList))
                .findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) decor.findViewById(R.id.gameList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.until("the activity's page", () -> (BackendServer.baseUrl() + "tops/rule")
                .equals(shadowOf((WebView) decor.findViewById(R.id.webview)).getLastLoadedUrl()));
    }

    /** L17: the guard seat stays empty until someone gives today; a gift seats the sender, whose card it opens. */
    @Test
    public void guardSeatShowsTheTopOne() {
        AvActivity room = AppRun.watch("13800001306", PWD, 10);
        View seat = ((ViewGroup) room.findViewById(R.id.guard_layout)).getChildAt(0);
        assertEquals(View.GONE, seat.getVisibility());
        openGifts(room).findViewById(R.id.btn_send).performClick();
        AppRun.until("the guard seat", () -> seat.getVisibility() == View.VISIBLE);
        seat.performClick();
        String me = AULiveApplication.getUserInfo().getNickname();
        AppRun.until("the top one's card", () -> me.contentEquals(text(room, R.id.tvNickName)));
    }
}
