package com.welvivel.zidan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.activity.entity.UidListEntity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankListEntity;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.home.LiveFragment;
import com.welvivel.zidan.avsdk.home.NewListFragment;
import com.welvivel.zidan.avsdk.search.SearchListActivity;
import com.welvivel.zidan.avsdk.userinfo.AttenListFragment;
import com.welvivel.zidan.dynamic.fragment.DynamicCommentFragment;
import com.welvivel.zidan.entity.UserInfo;
import com.welvivel.zidan.find.littlevideo_player.toprankfragment.DayTopRankFragment;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvivel.zidan.find.littlevideo.LittleVideoListActivity;
import com.welvivel.zidan.find.littlevideo.LittleVideoPlayer;
import com.welvivel.zidan.find.littlevideo_square.VideoSquareListEntity;
import com.welvivel.zidan.v2.utils.ext.ExtensionsKtKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;
import stub.backend.BackendServer;
import stub.backend.Diamonds;
import stub.backend.Store;

/** The first-version screens and the public helpers that no screen calls, joined up to their hosts. */
@RunWith(RobolectricTestRunner.class)
public class LegacyJobsTest {

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /** Logs a new user in (phone 138000016nn) and answers the uid. */
    private static int user(int n) {
        AppRun.agreed(true);
        String phone = String.format("138000016%02d", n);
        int uid = AppRun.account(phone, "secret1");
        AppRun.login(phone, "secret1");
        return uid;
    }

    /** M04: the server-time sync answers the backend's clock (seconds) as synced. */
    @Test
    public void serverTimeSync() {
        user(1);
        Object[] got = new Object[2];
        long before = System.currentTimeMillis() / 1000;
        ExtensionsKtKt.getServiceCurrentTime((time, synced) -> {
            got[0] = time;
            got[1] = synced;
            return Unit.INSTANCE;
        });
        AppRun.until("the server time", () -> got[0] != null);
        assertEquals(Boolean.TRUE, got[1]);
        assertTrue((Long) got[0] >= before && (Long) got[0] <= before + 60);
    }

    /**
     * M11: a paid short video is refused without diamonds and charged once with them; the room income rank, a
     * user's short videos, a user's home info and deleting a friend answer from the backend.
     */
    @Test
    public void publicHelpers() {
        Store st = BackendServer.store();
        int other = AppRun.account("13800001699", "secret1");
        int me = user(2);
        int video = st.addVideo(other, "paid", 30);
        st.giftSent(me, other, 50);
        Object[] got = new Object[6];
        ReuseNetRequestUtil.shortvideoPay("" + video, "" + other, v -> { got[0] = v; return Unit.INSTANCE; });
        AppRun.until("the refusal", () -> got[0] != null);
        assertEquals(520, ((UidListEntity) got[0]).getStat());
        assertEquals(0, st.diamonds(me));
        Diamonds.credit(me, 100);
        got[0] = null;
        ReuseNetRequestUtil.shortvideoPay("" + video, "" + other, v -> { got[0] = v; return Unit.INSTANCE; });
        AppRun.until("the payment", () -> got[0] != null);
        assertEquals(200, ((UidListEntity) got[0]).getStat());
        assertEquals(70, st.diamonds(me));
        ReuseNetRequestUtil.loadRoomIncomeRank("1", "" + other, v -> { got[2] = v; return Unit.INSTANCE; },
                () -> Unit.INSTANCE);
        ReuseNetRequestUtil.shortVideo("0", "" + other, v -> { got[3] = v; return Unit.INSTANCE; });
        ReuseNetRequestUtil.loadUserInfo("" + other, v -> { got[4] = v; return Unit.INSTANCE; });
        AppRun.until("the answers", () -> got[2] != null && got[3] != null && got[4] != null);
        assertEquals("" + me, ((TopRankListEntity) got[2]).list.get(0).uid);
        assertEquals("paid", ((VideoSquareListEntity) got[3]).list.get(0).title);
        assertEquals("user1699", ((UserInfo) got[4]).getUserinfo().getNickname());
        st.follow(me, other);
        ReuseNetRequestUtil.friendDelete("" + other, v -> { got[5] = v; return Unit.INSTANCE; });
        AppRun.until("the friend deleted", () -> got[5] instanceof BaseBean);
        assertFalse(st.follows(me, other));
    }

    /** Starts an activity of the manifest by an intent, as another screen would. */
    private static <T extends android.app.Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Waits until the list shows rows below its headers and answers the first one as shown. */
    private static View firstRow(ListView list) {
        int at = list.getHeaderViewsCount();
        AppRun.until("the rows", () -> list.getAdapter().getCount() > at + list.getFooterViewsCount()
                && list.getChildCount() > at);
        return list.getChildAt(at);
    }

    /** M05: the short-video list shows the backend's videos; like reaches it; a row plays in the player. */
    @Test
    public void littleVideoList() {
        Store st = BackendServer.store();
        int other = AppRun.account("13800001698", "secret1");
        int video = st.addVideo(other, "clip", 0);
        user(3);
        LittleVideoListActivity page = start(LittleVideoListActivity.class);
        ListView list = page.findViewById(R.id.pull_to_refresh_list);
        View row = firstRow(list);
        assertEquals("user1698", ((TextView) row.findViewById(R.id.text_view_live_nickname)).getText().toString());
        assertEquals("clip", ((TextView) row.findViewById(R.id.tv_topics)).getText().toString());
        AppRun.tap(row.findViewById(R.id.zan_clicker), "赞");
        AppRun.until("the like", () -> st.videoCounts(video)[0] == 1);
        AppRun.until("the count", () -> "1".equals(((TextView) row.findViewById(R.id.text_view_user_name)).getText()
                .toString()));
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        AppRun.next(LittleVideoPlayer.class);
        AppRun.until("the play counted", () -> st.videoCounts(video)[1] == 1);
    }

    /** Hosts a fragment in a plain FragmentActivity, as the code's own host activities do. */
    private static FragmentActivity host(Fragment f) {
        return hosted(f).get();
    }

    /** The same host, answered as its controller, so that a test can pause, resume or recreate it. */
    private static ActivityController<FragmentActivity> hosted(Fragment f) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f, "map_fragment").commitNow();
        return c;
    }

    /** Waits until a quick adapter holds data and answers it. */
    private static java.util.List<?> rows(RecyclerView list) {
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) list.getAdapter();
        AppRun.until("the rows", () -> !a.getData().isEmpty());
        return a.getData();
    }

    /** A finger's tap on a row of a list (what the list's item touch listeners see). */
    private static void tap(RecyclerView list, View row) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** M06: the hot and the new live lists show the backend's live rooms; a row enters that room. */
    @Test
    public void liveLists() {
        Store st = BackendServer.store();
        int anchor = AppRun.account("13800001697", "secret1");
        st.openRoom(anchor, "room", System.currentTimeMillis());
        int me = user(4);
        for (Fragment f : new Fragment[]{new LiveFragment(), new NewListFragment()}) {
            FragmentActivity a = host(f);
            RecyclerView list = a.findViewById(R.id.recyclerview);
            assertEquals("" + anchor, ((AVEntity) rows(list).get(0)).uid);
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            BaseQuickAdapter<?, ?> ad = (BaseQuickAdapter<?, ?>) list.getAdapter();
            View row = list.getLayoutManager().findViewByPosition(ad.getHeaderLayoutCount());
            tap(list, row);
            Intent in = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
            assertTrue(f + " starts nothing", in != null);
            assertEquals("" + anchor, in.getStringExtra("GET_UID_KEY"));
            Robolectric.buildActivity(AvActivity.class, in).setup();
            AppRun.until("live/enter", () -> st.roomMembers(anchor).contains(me));
        }
    }

    /** M06: the hot list's ad banner shows again when a refresh brings ads back; a failed load-more keeps the rows. */
    @Test
    public void hotListBannerAndFailedLoadMore() {
        Store st = BackendServer.store();
        int anchor = AppRun.account("13800001692", "secret1");
        st.openRoom(anchor, "room", System.currentTimeMillis());
        user(9);
        LiveFragment f = new LiveFragment();
        AULiveApplication.is_show_live = 0;   // the app's config hides the ads
        RecyclerView list;
        try {
            list = host(f).findViewById(R.id.recyclerview);
            rows(list);
        } finally {
            AULiveApplication.is_show_live = 1;
        }
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
        f.doHeaderReflesh();
        AppRun.until("the banner", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            View banner = list.findViewById(R.id.viewpager_frameLayout);
            return banner != null && banner.isShown();
        });

        BackendServer.stop();   // the network is lost; the next test's set-up starts the backend again
        f.onLoadMoreRequested();
        TextView info = f.getView().findViewById(R.id.msgInfoTv);
        AppRun.until("the failure", () -> info.isShown() && "获取信息失败".equals(info.getText().toString()));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getLayoutManager().findViewByPosition(((BaseQuickAdapter<?, ?>) list.getAdapter())
                .getHeaderLayoutCount());
        assertTrue(row != null && AppRun.findText(row, "user1692") != null);
    }

    /** M07: the search page shows the recommended users; follow on a row reaches the backend. */
    @Test
    public void searchRecommend() {
        Store st = BackendServer.store();
        int other = AppRun.account("13800001696", "secret1");
        int me = user(5);
        SearchListActivity page = start(SearchListActivity.class);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        java.util.List<?> data = rows(list);
        int at = 0;
        while (!("" + other).equals(((AVEntity) data.get(at)).uid)) at++;
        BaseQuickAdapter<?, ?> ad = (BaseQuickAdapter<?, ?>) list.getAdapter();
        list.scrollToPosition(ad.getHeaderLayoutCount() + at);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = list.getLayoutManager().findViewByPosition(ad.getHeaderLayoutCount() + at);
        assertEquals("user1696", ((TextView) row.findViewById(R.id.txt_username)).getText().toString());
        row.findViewById(R.id.img_follow).performClick();
        AppRun.until("the follow", () -> st.follows(me, other));
    }

    /**
     * M08: the follow list shows whom the user follows (again after an empty one, on return); a row opens that user's
     * page. Another user's list stays that user's when the system recreates it.
     */
    @Test
    public void followList() {
        Store st = BackendServer.store();
        int other = AppRun.account("13800001695", "secret1");
        int me = user(6);
        ActivityController<FragmentActivity> c = hosted(new AttenListFragment());
        FragmentActivity a = c.get();
        AppRun.until("the empty list", () -> a.findViewById(R.id.pull_to_refresh_listview).getVisibility() == View.GONE);
        st.follow(me, other);
        c.pause().resume();
        ListView list = a.findViewById(R.id.pull_to_refresh_list);
        View row = firstRow(list);
        AppRun.until("the followed user shown", () -> {
            View name = AppRun.findText(list, "user1695");
            return name != null && name.isShown();
        });
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        UserHomeActivity home = AppRun.next(UserHomeActivity.class);
        assertEquals("" + other, home.getIntent().getStringExtra("EXTRA_UID"));

        st.follow(other, me);
        ActivityController<FragmentActivity> others = hosted(new AttenListFragment("" + other));
        firstRow(others.get().findViewById(R.id.pull_to_refresh_list));
        others.recreate();
        ListView recreated = others.get().findViewById(R.id.pull_to_refresh_list);
        firstRow(recreated);
        assertTrue(AppRun.findText(recreated, "user1606") != null);
    }

    /** M09: the day rank shows the anchor's senders of today with the day's total. */
    @Test
    public void dayTopRank() {
        Store st = BackendServer.store();
        int anchor = AppRun.account("13800001694", "secret1");
        int me = user(7);
        ActivityController<FragmentActivity> c = hosted(new DayTopRankFragment("" + anchor));
        FragmentActivity a = c.get();
        AppRun.until("the empty rank", () -> a.findViewById(R.id.pull_to_refresh_listview).getVisibility() == View.GONE);
        st.giftSent(me, anchor, 40);
        c.pause().resume();
        ListView list = a.findViewById(R.id.pull_to_refresh_list);
        firstRow(list);
        AppRun.until("the first place's name", () -> AppRun.findText(list, "user1607") != null);
        View place = AppRun.findText(list, "user1607");
        while (!place.isClickable()) {
            place = (View) place.getParent();
        }
        assertEquals(R.id.top1, place.getId());   // a tap on the name reaches its place
        assertTrue(((TextView) a.findViewById(R.id.txt_total_coin)).getText().toString().contains("40"));
        c.recreate();   // by the system, say on a turn of the screen: the same anchor's rank loads
        firstRow(c.get().findViewById(R.id.pull_to_refresh_list));
        AppRun.until("the anchor's total", () -> ((TextView) c.get().findViewById(R.id.txt_total_coin)).getText()
                .toString().contains("40"));
    }

    /** M10: the comments of a dynamic show; liking one reaches the backend and counts on the row. */
    @Test
    public void dynamicComments() {
        Store st = BackendServer.store();
        int other = AppRun.account("13800001693", "secret1");
        user(8);
        int dyn = st.addDynamic(other, "hello", other, "first");
        FragmentActivity a = host(DynamicCommentFragment.newInstance("" + dyn));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        rows(list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getLayoutManager().findViewByPosition(((BaseQuickAdapter<?, ?>) list.getAdapter())
                .getHeaderLayoutCount());
        assertEquals("first", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        row.findViewById(R.id.dolike_ly).performClick();
        AppRun.until("the like", () -> st.firstCommentLikes(dyn) == 1);
        AppRun.until("the like counted on the row", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            View liked = list.getLayoutManager().findViewByPosition(((BaseQuickAdapter<?, ?>) list.getAdapter())
                    .getHeaderLayoutCount());
            return "1".equals(((TextView) liked.findViewById(R.id.comment_like_tv)).getText().toString());
        });
    }
}
