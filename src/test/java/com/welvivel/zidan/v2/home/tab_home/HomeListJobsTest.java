/*
 * Drives the Home tab end to end. Each test seeds live rooms in BackendServer's store, logs in
 * through home() to reach HomeActivity, then acts on the real views and reads the lists' adapters.
 * Helpers find a list's BaseQuickAdapter by view id, tap a laid-out row, switch the top tabs and
 * check the class of the next started activity. Asynchronous loads are waited on through
 * AppRun.until conditions rather than fixed delays. The room start times that anchorsLive sets
 * decide the order each list is expected to show.
 */
package com.welvivel.zidan.v2.home.tab_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.FollowUtil;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.activity.livepre.LivePreActivity;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.home.tab_home.search.SearchActivity;
import com.welvivel.zidan.views.mzbannerview.MZBannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import stub.backend.BackendServer;

/** The Home tab's lists, its start menu and search, each from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeListJobsTest {
    /**
     * Credentials of the logged-in user; the search test builds this user's nickname from the last
     * four digits of PHONE.
     */
    private static final String PHONE = "13900000001";
    private static final String PWD = "secret1";

    /** A new store for each test: the rooms and gifts of one must not reach the next one's lists. */
    @Rule
    public final AppRun.Session session = new AppRun.Session().newStore();

    /** n anchors on the air, the first started last (newest); answers their uids. */
    private static List<Integer> anchorsLive(int n) {
        // The %04d of 100 + i gives phone suffixes 0100, 0101 and so on, which stay four digits
        // while n is at most 9900.
        List<Integer> uids = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < n; i++) {
            int uid = AppRun.account(String.format("1370000%04d", 100 + i), "pw");
            // Start times step back one second per index, so uids.get(0) is the newest room and
            // uids.get(n - 1) the oldest.
            BackendServer.store().openRoom(uid, "room" + i, now - i * 1000L);
            uids.add(uid);
        }
        return uids;
    }

    private static HomeActivity home() {
        // The agreement flag is set and the account created before AppRun.login uses the phone and
        // password.
        AppRun.agreed(true);
        AppRun.account(PHONE, PWD);
        return AppRun.login(PHONE, PWD);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<AVEntity, ?> adapter(View root, int listId) {
        // The cast is unchecked; every list read this way holds AVEntity rows, whose uid and
        // nickname the tests compare.
        return (BaseQuickAdapter<AVEntity, ?>) ((RecyclerView) root.findViewById(listId)).getAdapter();
    }

    /** Taps the row at the adapter position (header included) as the user would. */
    private static void tapRow(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // A view holder exists only once the RecyclerView has laid that row out, so the test waits
        // for it before clicking.
        AppRun.until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The next activity the app starts, not brought up: its class is checked. */
    private static Intent started(Class<? extends Activity> type) {
        // A single-element array lets the lambda keep the intent it pops. getNextStartedActivity
        // removes the intent from the queue, so each start can be read only once.
        final Intent[] next = new Intent[1];
        AppRun.until(type.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        // The class is compared by name because the activity is never created; only its intent is
        // checked.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void homeTab(HomeActivity home, int index) {
        // The tab layout's first child is its strip of tab views, one per page, so index picks
        // both the tab and the page the pager must land on.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayoutHomeTop)).getChildAt(0);
        strip.getChildAt(index).performClick();
        assertEquals(index, ((ViewPager) home.findViewById(R.id.homeViewpager)).getCurrentItem());
    }

    /** H02: the centre button opens the start menu: go live opens LivePreActivity, upload video the picture selector. */
    @Test
    public void startMenuGoesLiveOrPicksAVideo() {
        HomeActivity home = home();
        View decor = home.getWindow().getDecorView();
        AppRun.tap(home.findViewById(R.id.hbt_btnStartLive), "开直播");
        // The start menu is looked up from the window's decor rather than the activity's content.
        AppRun.until("the start menu", () -> decor.findViewById(R.id.ivStartLive) != null);
        AppRun.tap(decor.findViewById(R.id.ivStartLive), "开直播");
        AppRun.next(LivePreActivity.class);
        AppRun.idle(500);
        // The menu is opened a second time after AppRun.next has taken the pre-live screen.
        AppRun.click(home, R.id.hbt_btnStartLive);
        AppRun.until("the start menu again", () -> decor.findViewById(R.id.ivUploadVideo) != null);
        AppRun.tap(decor.findViewById(R.id.ivUploadVideo), "传视频");
        started(com.luck.picture.lib.PictureSelectorActivity.class);
    }

    /** H03: the hot list shows the banner and rooms (centre banner at index 4), pulls to refresh, loads more, opens a room. */
    @Test
    public void hotListRefreshesLoadsMoreAndOpensRoom() {
        // There are 21 rooms, one more than the first page holds. The first page is 20 rooms plus
        // the centre banner at index 4, giving 21 rows; the 21st and oldest room arrives only with
        // the next page.
        List<Integer> anchors = anchorsLive(21);
        HomeActivity home = home();
        View root = home.getWindow().getDecorView();
        BaseQuickAdapter<AVEntity, ?> hot = adapter(root, R.id.homeHotList);
        AppRun.until("the first page", () -> hot.getData().size() == 21);
        assertEquals(AVEntity.TYPE_BANNER, hot.getData().get(4).getItemType());
        assertEquals(String.valueOf(anchors.get(0)), hot.getData().get(0).uid);
        // The banner view's own data holds a single entry.
        assertEquals(1, ((MZBannerView<?>) root.findViewById(R.id.hotBanner)).getDatas().size());

        SmartRefreshLayout layout = root.findViewById(R.id.hotRefreshLayout);
        // Load more starts only once the first refresh has settled to None.
        AppRun.until("the refresh to end", () -> layout.getState() == RefreshState.None);
        layout.autoLoadMore();
        AppRun.until("the second page", () -> hot.getData().size() == 22);
        // The appended row, data index 21, is anchors.get(20), the oldest room.
        assertEquals(String.valueOf(anchors.get(20)), hot.getData().get(21).uid);

        int late = AppRun.account("13711111111", "pw");
        // Started one second after now, this room is newer than all 21 others and must head the
        // list after the refresh.
        BackendServer.store().openRoom(late, "late", System.currentTimeMillis() + 1000);
        AppRun.until("the load to end", () -> layout.getState() == RefreshState.None);
        layout.autoRefresh();
        AppRun.until("the refreshed page", () -> String.valueOf(late).equals(hot.getData().get(0).uid));

        // Position 1 is expected to be the late room, which is data index 0, so this list places
        // one row before its data.
        tapRow(root, R.id.homeHotList, 1);
        assertEquals(String.valueOf(late), started(AvActivity.class).getStringExtra("GET_UID_KEY"));
    }

    /** H04: the new list shows the rooms newest first; a tap opens the room. */
    @Test
    public void newListShowsNewestFirstAndOpensRoom() {
        // Three rooms, which the list orders as anchors 0, 1 and 2.
        List<Integer> anchors = anchorsLive(3);
        HomeActivity home = home();
        homeTab(home, HomeFragment.Companion.getNEW());
        View root = home.getWindow().getDecorView();
        BaseQuickAdapter<AVEntity, ?> list = adapter(root, R.id.homeNewList);
        AppRun.until("the new list", () -> list.getData().size() == 3);
        assertEquals(String.valueOf(anchors.get(0)), list.getData().get(0).uid);
        // Here adapter position 2 must open anchors.get(2), so in this list positions line up with
        // data indexes.
        tapRow(root, R.id.homeNewList, 2);
        assertEquals(String.valueOf(anchors.get(2)), started(AvActivity.class).getStringExtra("GET_UID_KEY"));
    }

    /**
     * H05: with nobody followed the follow page shows recommendations; "换一组" brings others, "go to hot" turns to
     * the hot page; a followed anchor on the air is listed after a refresh.
     */
    @Test
    public void followListRecommendsUntilSomeoneIsFollowed() {
        // Eight rooms split into a first recommendation group of six and a second of the remaining
        // two, which is why sizes 6 and then 2 are awaited.
        List<Integer> anchors = anchorsLive(8);
        HomeActivity home = home();
        homeTab(home, HomeFragment.Companion.getFOLLOW());
        View root = home.getWindow().getDecorView();
        BaseQuickAdapter<AVEntity, ?> recommended = adapter(root, R.id.followEmptyRecommendList);
        AppRun.until("recommendations", () -> recommended.getData().size() == 6);
        String first = recommended.getData().get(0).uid;
        root.findViewById(R.id.tvChangeGroup).performClick();
        AppRun.until("another group", () -> recommended.getData().size() == 2);
        // The second group starts with a different room than the first one did.
        assertTrue(!first.equals(recommended.getData().get(0).uid));

        root.findViewById(R.id.btnGotoHotPage).performClick();
        // The button moves the shared home pager to the hot page, so the follow tab is selected
        // again below with homeTab.
        assertEquals(HomeFragment.Companion.getHOT(), ((ViewPager) root.findViewById(R.id.homeViewpager)).getCurrentItem());

        final boolean[] followed = new boolean[1];
        // The follow is made through FollowUtil directly. Its callback sets the flag, and the test
        // waits on that flag before going back to the follow tab.
        FollowUtil.follow(String.valueOf(anchors.get(3)), b -> {
            followed[0] = true;
            return Unit.INSTANCE;
        });
        AppRun.until("the follow", () -> followed[0]);
        homeTab(home, HomeFragment.Companion.getFOLLOW());
        SmartRefreshLayout layout = root.findViewById(R.id.followRefreshLayout);
        // The layout is allowed to settle before autoRefresh, whose true result confirms that a
        // refresh began.
        AppRun.until("the follow page at rest", () -> layout.getState() == RefreshState.None);
        assertTrue(layout.autoRefresh());
        BaseQuickAdapter<AVEntity, ?> list = adapter(root, R.id.homeFollowList);
        // Only the one followed anchor who is on the air is listed.
        AppRun.until("the followed room", () -> list.getData().size() == 1);
        assertEquals(String.valueOf(anchors.get(3)), list.getData().get(0).uid);
    }

    /** Q01: search lists recommendations, finds by nickname and by id, refuses an empty word, avatar opens a live room. */
    @Test
    public void searchFindsByNicknameAndIdAndRefusesEmpty() {
        // Two rooms, which the search page lists as its recommendations before any query.
        List<Integer> anchors = anchorsLive(2);
        HomeActivity home = home();
        AppRun.click(home, R.id.ivSearch);
        SearchActivity search = AppRun.next(SearchActivity.class);
        BaseQuickAdapter<AVEntity, ?> list = adapter(search.getWindow().getDecorView(), R.id.searchList);
        AppRun.until("recommendations", () -> list.getData().size() == 2);
        EditText input = search.findViewById(R.id.searchInput);

        // Text made only of spaces must be refused like an empty word, and the latest toast is the
        // signal.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.until("the refusal", () -> "输入内容为空".equals(ShadowToast.getTextOfLatestToast()));

        // substring(7) of the eleven-digit phone is its last four digits, the suffix of the
        // default nickname, so the logged-in user is found by name.
        input.setText("user" + PHONE.substring(7));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.until("the nickname's user", () -> list.getData().size() == 1
                && list.getData().get(0).nickname.equals("user" + PHONE.substring(7)));
        // Once results show, the recommendation title is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.tvRecommendTitle).getVisibility());

        // Searching the numeric uid finds the anchor by id.
        input.setText(String.valueOf(anchors.get(1)));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.until("the id's anchor", () -> list.getData().size() == 1
                && list.getData().get(0).uid.equals(String.valueOf(anchors.get(1))));
        RecyclerView rv = search.findViewById(R.id.searchList);
        AppRun.until("the row", () -> rv.findViewHolderForAdapterPosition(0) != null);
        // The click goes to the row's avatar view, not to the whole row, and must open that
        // anchor's live room.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header).performClick();
        assertEquals(String.valueOf(anchors.get(1)), started(AvActivity.class).getStringExtra("GET_UID_KEY"));
    }
}
