package com.welvivel.zidan.v2.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.webview.WebViewActivity;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.home.tab_home.search.SearchActivity;
import com.welvivel.zidan.v2.rank.fragment.inner.InnermostRankFragment;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;
import com.welvivel.zidan.v2.view.tablayout.CommonTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/** The ranking centre and a user's contribution rank, from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {
    private static final String PHONE = "13900000009";
    private static final String PWD = "secret2";

    /** A new store for each test: the rooms and gifts of one must not reach the next one's lists. */
    @Rule
    public final AppRun.Session session = new AppRun.Session().newStore();

    /** The viewer gives anchor a 10 diamonds, player p gives anchor b 66: b and p lead, the viewer is the second player. */
    private static int[] giftsSent() {
        AppRun.agreed(true);
        int me = AppRun.account(PHONE, PWD);
        int a = AppRun.account("13700000001", "pw");
        int b = AppRun.account("13700000002", "pw");
        int p = AppRun.account("13700000003", "pw");
        BackendServer.store().goLive(a, "a");
        BackendServer.store().goLive(b, "b");
        BackendServer.store().giveInRoom(me, a, 10);
        BackendServer.store().giveInRoom(p, b, 66);
        return new int[]{me, a, b, p};
    }

    /** The rank page of that type once it shows its first place (nickname). */
    private static View page(FragmentActivity host, RankType type, String first) {
        final View[] found = new View[1];
        AppRun.until(type + " first place " + first, () -> {
            for (Fragment parent : host.getSupportFragmentManager().getFragments()) {
                for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                    if (f instanceof InnermostRankFragment && ((InnermostRankFragment) f).getRankType() == type
                            && f.getView() != null) {
                        found[0] = f.getView();
                    }
                }
            }
            return first.equals(((TextView) found[0].findViewById(R.id.tvNickName)).getText().toString());
        });
        return found[0];
    }

    /** Turns the shown rank group (玩家榜 / 主播榜 / the contribution rank) to its period tab. */
    private static void childTab(FragmentActivity host, int index) {
        View parentView = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) parentView = f.getView();
        }
        ViewGroup strip = (ViewGroup) ((ViewGroup) parentView.findViewById(R.id.rankChildTabLayout)).getChildAt(0);
        strip.getChildAt(index).performClick();
        assertEquals(index, ((ViewPager) parentView.findViewById(R.id.rankViewPager)).getCurrentItem());
    }

    /**
     * R01: the rank icon opens the anchor ranks (day, week, month) and the player ranks (day, week, month), each with
     * its first place and the viewer's own row; the rules open as a web page.
     */
    @Test
    public void rankCentreShowsEveryTabAndPeriod() {
        giftsSent();
        HomeActivity home = AppRun.login(PHONE, PWD);
        AppRun.click(home, R.id.ivHomeRank);
        RankHostActivity rank = AppRun.next(RankHostActivity.class);
        RankType[] anchors = {RankType.Broadcaster_Day, RankType.Broadcaster_Week, RankType.Broadcaster_All};
        for (int i = 0; i < anchors.length; i++) {
            childTab(rank, i);
            View p = page(rank, anchors[i], "user0002");
            assertEquals("user0001", ((TextView) p.findViewById(R.id.tvSecondNickName)).getText().toString());
            assertEquals("未上榜", ((TextView) p.findViewById(R.id.tvPos)).getText().toString());
        }
        ((CommonTabLayout) rank.findViewById(R.id.parentsRankTabLayout)).getTitleView(0).performClick();
        RankType[] players = {RankType.Audience_Day, RankType.Audience_Week, RankType.Audience_All};
        for (int i = 0; i < players.length; i++) {
            childTab(rank, i);
            View p = page(rank, players[i], "user0003");
            assertEquals("2", ((TextView) p.findViewById(R.id.tvPos)).getText().toString());
            assertEquals("user0009", ((TextView) p.findViewById(R.id.tvSecondNickName)).getText().toString());
        }
        AppRun.click(rank, R.id.tvRankingRule);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("tops/rule"));
    }

    /** R01: the follow icon on a row below the podium (fourth place) follows that anchor at the backend and turns on. */
    @Test
    public void rowFollowReachesBackend() {
        AppRun.agreed(true);
        int me = AppRun.account(PHONE, PWD);
        int[] anchors = new int[4];
        for (int i = 0; i < anchors.length; i++) {
            anchors[i] = AppRun.account("1370000001" + i, "pw");
            BackendServer.store().goLive(anchors[i], "a" + i);
            BackendServer.store().giveInRoom(me, anchors[i], 40 - i);
        }
        HomeActivity home = AppRun.login(PHONE, PWD);
        AppRun.click(home, R.id.ivHomeRank);
        RankHostActivity rank = AppRun.next(RankHostActivity.class);
        childTab(rank, 0);
        RecyclerView rows = page(rank, RankType.Broadcaster_Day, "user0010").findViewById(R.id.rankList);
        AppRun.until("the fourth place's row", () -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("user0013", ((TextView) row.findViewById(R.id.tvRankContributionNickName)).getText().toString());
        View follow = row.findViewById(R.id.ivRankFollow);
        AppRun.tap(follow, "关注");
        AppRun.until("the follow icon on", follow::isSelected);
        assertTrue(BackendServer.store().follows(me, anchors[3]));
    }

    /** R02: a user's home page opens the user's contribution rank: day, week and all time, the top giver first. */
    @Test
    public void contributionRankFromUserHome() {
        int[] uids = giftsSent();
        HomeActivity home = AppRun.login(PHONE, PWD);
        AppRun.click(home, R.id.ivSearch);
        SearchActivity search = AppRun.next(SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.searchList);
        // As the user sees first: the recommendations, which would otherwise replace a search answered before them.
        AppRun.until("the recommendations", () -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        EditText input = search.findViewById(R.id.searchInput);
        input.setText(String.valueOf(uids[2]));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.until("the anchor's row", () -> list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        UserHomeActivity user = AppRun.next(UserHomeActivity.class);
        AppRun.click(user, R.id.ivContributionRankMore);
        FansContributionRankActivity fans = AppRun.next(FansContributionRankActivity.class);
        RankType[] periods = {RankType.Contribution_Day, RankType.Contribution_Week, RankType.Contribution_All};
        for (int i = 0; i < periods.length; i++) {
            childTab(fans, i);
            page(fans, periods[i], "user0003");
        }
        assertEquals(View.VISIBLE, page(fans, RankType.Contribution_Day, "user0003")
                .findViewById(R.id.tvDayRankTotal).getVisibility());
    }
}
