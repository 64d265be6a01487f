/*
 * Drives the private-chat features end to end. Each test logs a new account into Home through
 * AppRun, makes further accounts, injects their messages with IMServer.publish, then works the UI
 * (Messages tab, chat screen, map, gift sheet). It checks the result on screen, in BackendServer's
 * store, or in the IM client's stored messages. The helpers find views by type or text instead of
 * fixed ids, and AppRun.until waits for asynchronous results. A static counter keeps every phone
 * number in a run distinct, and home() sets the field me that the later steps rely on.
 */
package com.welvivel.zidan.v2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.chat.noweixintips.CustomizeTipsMessage;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.view.tablayout.CommonTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imlib.IMServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import stub.backend.BackendServer;
import stub.backend.Diamonds;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Static, so the count carries across all tests of the class in one run and numbers never
     * repeat.
     */
    private static int phones = 0;
    /**
     * Set only by home(); a test must call home() before reading it.
     */
    private int me;

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    private static String phone() {
        // The count is zero-padded to four digits: the first call gives 13814000001 and the
        // twelfth 13814000012; past 9999 the number would grow a digit.
        return String.format("1381400%04d", ++phones);
    }

    /** Another account; answers its uid. */
    private static int other() {
        // Only the uid is used; none of these accounts logs in within this class.
        return AppRun.account(phone(), "other14");
    }

    /** A new user logs in and reaches Home with the IM connected. */
    private HomeActivity home() {
        AppRun.agreed(true);
        String phone = phone();
        me = AppRun.account(phone, "secret14");
        HomeActivity home = AppRun.login(phone, "secret14");
        // Being logged in is not enough: the messages published later only arrive once the IM
        // client is connected as this uid, so this waits for its current user id to match.
        AppRun.until("the IM connection", () -> String.valueOf(me).equals(RongIMClient.getInstance().getCurrentUserId()));
        return home;
    }

    /** The IM server delivers content from one user to another (false: refused). */
    private static boolean say(int from, int to, MessageContent content) {
        // Always a private conversation; the result shows whether the server accepted the message,
        // which is how a block is detected.
        return IMServer.publish(String.valueOf(from), Conversation.ConversationType.PRIVATE, String.valueOf(to), content);
    }

    /**
     * Depth-first search that checks the root itself first and returns the first view of the type,
     * or null when none exists.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The conversation rows of the Messages tab: {title, unread or ""} each. */
    private static List<String[]> rows(RecyclerView list) {
        // Only attached children are read, so rows that are off screen are not listed.
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<TextView> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            // A row is read by position: the second TextView in depth-first order is the title and
            // the last is the unread badge, whose text counts only while it is visible. A row with
            // fewer than two TextViews makes get(1) throw.
            TextView unread = texts.get(texts.size() - 1);
            rows.add(new String[]{texts.get(1).getText().toString(),
                    unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : ""});
        }
        return rows;
    }

    private static void collect(View v, List<TextView> out) {
        // Depth-first order matters, because rows() picks entries by their index in this list.
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static RecyclerView messagesTab(HomeActivity home) {
        // The conversation list is added to the container after the tab switch, so it is awaited
        // first; the second find returns the same list the wait saw.
        AppRun.click(home, R.id.hbt_msgLayout);
        AppRun.until("the conversation list", () -> find(home.findViewById(R.id.container), RecyclerView.class) != null);
        return find(home.findViewById(R.id.container), RecyclerView.class);
    }

    /** Opens the chat with uid from the Messages tab. */
    private PrivateChatActivityV2 openChat(HomeActivity home, int uid) {
        RecyclerView list = messagesTab(home);
        AppRun.until("the row", () -> list.getChildCount() > 0);
        // Always taps the first row, so the caller must make sure the first conversation is with
        // uid; the assertion checks this.
        list.getChildAt(0).performClick();
        PrivateChatActivityV2 chat = AppRun.next(PrivateChatActivityV2.class);
        assertEquals(String.valueOf(uid), chat.getTargetId());
        // Waits for the app-wide flag the tests treat as the chat check having passed; sending
        // before that would not test sending.
        AppRun.until("the chat check", () -> AULiveApplication.isCanPrivateChat);
        return chat;
    }

    private static List<Message> messages(int with) {
        List<Message> out = new ArrayList<>();
        // Reads at most the 50 latest messages; the tests read get(0) as the newest. The result
        // holds whatever the callback added before return, and an error leaves it empty.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, String.valueOf(with), 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        out.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        return out;
    }

    /** Types text into the chat's input bar and presses send. */
    private static void send(Activity chat, String text) {
        // The input bar appears only once the chat screen is built, so it is awaited before the
        // text is set; the message goes out through the button labelled with that text.
        AppRun.until("the input bar", () -> find(chat.findViewById(R.id.container), EditText.class) != null);
        find(chat.findViewById(R.id.container), EditText.class).setText(text);
        AppRun.clickText(chat, "发送");
    }

    /** C01: the Messages tab lists private chats newest first with unread counts; pin and delete by long press; a tap opens the chat. */
    @Test
    public void messagesTabListsPinsDeletesAndOpens() {
        HomeActivity home = home();
        int b = other();
        int c = other();
        // c sends twice after b sends once, so c's conversation is the newest and shows two
        // unread.
        say(b, me, TextMessage.obtain("hello"));
        say(c, me, TextMessage.obtain("hi"));
        say(c, me, TextMessage.obtain("there"));
        RecyclerView list = messagesTab(home);
        AppRun.until("two rows, c first with names", () -> rows(list).size() == 2
                && rows(list).get(0)[0].startsWith("user") && rows(list).get(1)[0].startsWith("user"));
        // Row 0 is c with 2 unread, row 1 is b with 1.
        assertEquals("2", rows(list).get(0)[1]);
        assertEquals("1", rows(list).get(1)[1]);
        String rowC = rows(list).get(0)[0];

        // Pinning row 1 (b) moves b above c, which the wait sees as row 0 no longer having c's
        // title.
        list.getChildAt(1).performLongClick();
        AppRun.clickText(home, "置顶该聊天");
        AppRun.until("b pinned on top", () -> !rows(list).get(0)[0].equals(rowC));
        // After the pin c sits at index 1, so the same index now deletes c.
        list.getChildAt(1).performLongClick();
        AppRun.clickText(home, "删除该聊天");
        AppRun.until("c deleted", () -> rows(list).size() == 1);
        // Deleting the conversation also removes its stored messages.
        assertTrue(messages(c).isEmpty());

        list.getChildAt(0).performClick();
        assertEquals(String.valueOf(b), AppRun.next(PrivateChatActivityV2.class).getTargetId());
    }
    /** C02: a chat opened from the list gets its tips message once; from the menu the user reports and blocks, and the blocked user's messages are refused. */
    @Test
    public void privateChatReportsAndBlocks() {
        HomeActivity home = home();
        int b = other();
        say(b, me, TextMessage.obtain("hello"));
        PrivateChatActivityV2 chat = openChat(home, b);
        // The tips message must be the newest stored one right after the chat opens, before
        // anything is sent.
        AppRun.until("the tips message", () -> messages(b).get(0).getContent() instanceof CustomizeTipsMessage);
        send(chat, "hi back");
        AppRun.until("the reply stored", () -> messages(b).get(0).getContent() instanceof TextMessage);

        ((com.android.baselib.util.titlebar.TitleBar) chat.findViewById(R.id.titlebar)).getRightView().performClick();
        // The title bar's right view opens the menu; a reason is then chosen for the report.
        AppRun.clickText(chat, "举报");
        AppRun.clickText(chat, "侮辱谩骂");
        AppRun.until("the report", () -> !BackendServer.store().reports().isEmpty());
        Map<String, Object> report = BackendServer.store().reports().get(0);
        assertEquals(String.valueOf(b), report.get("target"));
        // The stored value is compared exactly, trailing space included.
        assertEquals("1 ", report.get("reason"));

        AppRun.idle(900);
        ((com.android.baselib.util.titlebar.TitleBar) chat.findViewById(R.id.titlebar)).getRightView().performClick();
        AppRun.clickText(chat, "拉黑");
        AppRun.until("blocked", chat::getInBlackList);
        // Once blocked, the IM server refuses b's next message, so publish returns false.
        assertFalse(say(b, me, TextMessage.obtain("let me in")));
    }

    /** C02: while the server's chat check refuses (the other user has blocked this one), nothing typed is sent. */
    @Test
    public void chatRefusedByTheServerSendsNothing() {
        HomeActivity home = home();
        int b = other();
        // The block is set before the chat opens, so the chat check made when it opens already
        // sees it.
        BackendServer.store().block(b, me);
        say(b, me, TextMessage.obtain("hello"));
        RecyclerView list = messagesTab(home);
        AppRun.until("the row", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        PrivateChatActivityV2 chat = AppRun.next(PrivateChatActivityV2.class);
        // Gives the refusing chat check time to answer before anything is typed.
        AppRun.idle(1000);
        send(chat, "let me talk");
        AppRun.idle(300);
        // Every stored message must come from b; had the typed text gone out, a message sent by
        // this user would be among them.
        for (Message m : messages(b)) {
            assertEquals(String.valueOf(b), m.getSenderUserId());
        }
    }

    /** C05: below the server's chat grade each sent private message is charged its price in diamonds. */
    @Test
    public void privateMessageIsCharged() {
        // With 10 diamonds credited and one message sent, the expected balance of 7 means a charge
        // of 3.
        BackendServer.store().setImTokenPrice(5, 3);
        try {
            HomeActivity home = home();
            Diamonds.credit(me, 10);
            int b = other();
            say(b, me, TextMessage.obtain("hello"));
            PrivateChatActivityV2 chat = openChat(home, b);
            send(chat, "one");
            AppRun.until("the charge", () -> BackendServer.store().diamonds(me) == 7);
            AppRun.until("the balance shown", () -> "7".equals(AULiveApplication.getUserInfo().getDiamond()));
        } finally {
            // Reset in finally so that a failure in the body does not leave charging on for later
            // tests in the run.
            BackendServer.store().setImTokenPrice(0, 0);
        }
    }

    /** C06: an incoming message raises Home's unread dot, its sender's name comes from home/userinfo, and a system tip becomes a notification. */
    @Test
    public void incomingMessagesCountAndNotify() {
        HomeActivity home = home();
        int b = other();
        say(b, me, TextMessage.obtain("one"));
        say(b, me, TextMessage.obtain("two"));
        TextView dot = home.findViewById(R.id.tvMsgRedDot);
        // Two messages from one sender make Home's badge read 2.
        AppRun.until("the unread dot", () -> dot.getVisibility() == View.VISIBLE && "2".equals(dot.getText().toString()));
        RecyclerView list = messagesTab(home);
        // The title starting with user marks the nickname as loaded, as in the C01 test.
        AppRun.until("the sender's nickname", () -> rows(list).size() == 1 && rows(list).get(0)[0].startsWith("user"));

        com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage tip =
                new com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage();
        // The data carries a tips type and uid 77, and the notification is looked up by id 77, so
        // the tip's uid is expected to become the notification id.
        tip.type = "system";
        tip.data = "{\"type\":\"tips\",\"uid\":\"77\",\"content\":\"welcome\"}";
        // Sent as a SYSTEM conversation from sender 10000; the assertion requires the server to
        // accept it.
        assertTrue(IMServer.publish("10000", Conversation.ConversationType.SYSTEM, String.valueOf(me), tip));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.until("the notification", () -> shadowOf(nm).getNotification(77) != null);
    }

    /** C04: the chat's location button picks a nearby place on the map screen and sends it; tapping the message opens the map page. */
    @Test
    public void locationIsSharedAndOpens() {
        // Granted before login so that the map screen can get a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = home();
        int b = other();
        say(b, me, TextMessage.obtain("where are you"));
        PrivateChatActivityV2 chat = openChat(home, b);
        AppRun.clickText(chat, "位置");
        com.welvivel.zidan.dynamic.fragment.DynamicLocationActivity map =
                AppRun.next(com.welvivel.zidan.dynamic.fragment.DynamicLocationActivity.class);
        AppRun.until("nearby places", () -> ((RecyclerView) map.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        AppRun.clickText(map, "确定");
        AppRun.until("the location sent", () -> messages(b).get(0).getContent() instanceof LocationMessage);
        LocationMessage sent = (LocationMessage) messages(b).get(0).getContent();
        // The chosen place must lie within 0.01 degrees of this latitude.
        assertEquals(39.908823, sent.getLat(), 0.01);

        // The message is tapped by its visible text: the location prefix followed by the place
        // name.
        AppRun.clickText(chat, "[位置] " + sent.getPoi());
        // The map page is a web page, and its URL has to carry the sent coordinates as lat,lng.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.welvivel.zidan.views.UpLoadFileWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("input_url").contains("location=" + sent.getLat() + "," + sent.getLng()));
    }
    /** C03: the chat's gift button opens the gift sheet; sending a gift pays for it and sends the gift message. */
    @Test
    public void giftIsSentInChat() {
        HomeActivity home = home();
        Diamonds.credit(me, 100000);
        int b = other();
        say(b, me, TextMessage.obtain("hello"));
        PrivateChatActivityV2 chat = openChat(home, b);
        AppRun.clickText(chat, "礼物");
        // The gift sheet is a dialog, so it is reached through the latest shown dialog rather than
        // the activity's views.
        AppRun.until("the gift sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView gifts = sheet.findViewById(R.id.gift_content);
        AppRun.until("the gifts", () -> gifts.getChildCount() > 0);
        // the kind chosen reads light on the dark sheet
        CommonTabLayout kinds = sheet.findViewById(R.id.tabLayout);
        // Color.luminance runs from 0 for black to 1 for white; above 0.4 is what this check
        // accepts as light.
        assertTrue(Color.luminance(kinds.getTitleView(kinds.getCurrentTab()).getCurrentTextColor()) > 0.4f);
        gifts.getChildAt(0).performClick();
        // 赠送 lies whole within the window
        View send = sheet.findViewById(R.id.confirm_send);
        Rect shown = new Rect();
        // A true visible rect with the button's full height means it is not clipped, and a bottom
        // within the sheet's height keeps it inside the window.
        assertTrue(send.getGlobalVisibleRect(shown) && shown.height() == send.getHeight()
                && shown.bottom <= sheet.getHeight());
        AppRun.tap(send, "赠送");
        AppRun.until("the gift message", () -> messages(b).get(0).getContent() instanceof RichContentMessage);
        assertEquals("赠送礼物", ((RichContentMessage) messages(b).get(0).getContent()).getTitle());
        // Any charge passes, since the price of the first gift listed is not fixed here.
        assertTrue(BackendServer.store().diamonds(me) < 100000);
    }
}
