/*
 * Robolectric tests that drive the short-video screens end to end against the in-process stub
 * backend. Most tests seed accounts and videos in BackendServer's store, open Home, act on views,
 * and poll with AppRun.until until the UI or the store reaches the expected state. Static helpers
 * wait for the feed ViewPager to fill, find a page view by the position its ViewHolder tag
 * records, and fetch the player the feed moves into that page. Other helpers pull a comment list
 * up for more rows, build a picked video file backed by shadowed metadata, and open the Mine grid.
 * Assertions read back both the store (likes, comments, deleted flags, reports, titles) and the
 * views, with login, tab, row and pick helpers borrowed from FindJobsTest.
 */
package com.welvivel.zidan.v2.home.tab_find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.player.VideoView;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity;
import com.welvivel.zidan.v2.adapter.ShortVideoPagerAdapter;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.home.tab_find.shortvideo.cache.PreloadManager;
import com.welvivel.zidan.v2.home.tab_find.shortvideo.upload.ShortVideoUploadPreActivity;
import com.welvivel.zidan.v2.home.tab_mine.shortvideo.MineShortVideoActivity;
import com.welvivel.zidan.v2.home.tab_mine.shortvideo.detail.MineShortVideoDetailActivity;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;
import com.welvivel.zidan.xiangmu.entity.CommentEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {
    /**
     * Both byte arrays are shared by every seeded video, and movie() also writes MOVIE into the
     * picked file.
     */
    private static final byte[] MOVIE = "a short movie".getBytes();
    private static final byte[] COVER = "a cover".getBytes();

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /** n short videos by uid, titled "clip 1" (oldest) to "clip n". */
    static void videos(int uid, int n) {
        // Videos are stored in order 1..n, so "clip n" is the newest; the feed tests below show it
        // lists newest first.
        for (int i = 1; i <= n; i++) {
            BackendServer.store().addVideo(uid, "clip " + i, MOVIE, COVER);
        }
    }

    /** The Find tab's video page once it holds n videos (or more, from the tests before). */
    static ViewPager feed(HomeActivity home, int n) {
        // The wait passes on any count of at least n, for example 12 or more pages when n is 12.
        // The pager is then looked up once more and returned.
        AppRun.until(n + " videos", () -> ((ViewPager) home.findViewById(R.id.mViewPager)).getAdapter().getCount() >= n);
        return home.findViewById(R.id.mViewPager);
    }

    /** The page view of the video at position. */
    static View page(ViewPager pager, int position) {
        // A one-element array lets the lambda pass the found view out, since a captured local must
        // be effectively final.
        View[] found = new View[1];
        AppRun.until("page " + position, () -> {
            // A ViewPager keeps only a few pages attached, so the wanted page may not be a child
            // yet. Each poll rescans the children, treating every child's tag as the adapter's
            // ViewHolder, until one reports the position.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                if (((ShortVideoPagerAdapter.ViewHolder) v.getTag()).getMPosition() == position) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The player the feed moves into the page at position. */
    static VideoView<?> player(View page) {
        ViewGroup container = page.findViewById(R.id.container);
        // The page's container holds the player only after the feed has moved it there. Otherwise
        // null is returned, which callers check before calling isPlaying.
        return container.getChildAt(0) instanceof VideoView ? (VideoView<?>) container.getChildAt(0) : null;
    }

    /** V01: the feed pages vertically through the videos, plays the one turned to, likes it and preloads those ahead. */
    @Test
    public void feedPlaysPagesLikesAndPreloads() {
        int author = AppRun.account("13800002012", "secret1");
        videos(author, 12);
        // The viewer logs in with a different number from the author.
        HomeActivity home = FindJobsTest.findTab("13800002011");
        ViewPager pager = feed(home, 12);
        // Position 1 of the adapter's list is the second newest of the 12 videos, "clip 11".
        VideoSquareEntity second = ((ShortVideoPagerAdapter) pager.getAdapter()).getMVideoBeans().get(1);
        assertEquals("clip 11", second.title);
        PreloadManager preload = PreloadManager.getInstance(home);
        // The wait ends once PreloadManager's play URL for the next video no longer starts with
        // "http".
        AppRun.until("the next video preloaded", () -> !preload.getPlayUrl(second.url).startsWith("http"));

        pager.setCurrentItem(1);
        View page = page(pager, 1);
        // The player is looked up again on each poll because it reaches the page only after the
        // page is turned to.
        AppRun.until("the second video playing", () -> player(page) != null && player(page).isPlaying());
        TextView title = page.findViewById(R.id.tvTitle);
        int[] titleAt = new int[2];
        int[] tabsAt = new int[2];
        title.getLocationInWindow(titleAt);
        home.findViewById(R.id.homeBottomTab).getLocationInWindow(tabsAt);
        assertEquals("clip 11", title.getText().toString());
        // getLocationInWindow fills [x, y], so index 1 compares vertical positions. The title's
        // bottom edge must not pass the top of the bottom tab bar.
        assertTrue("the title lies whole above the tabs", titleAt[1] + title.getHeight() <= tabsAt[1]);
        page.findViewById(R.id.ivLike).performClick();
        // The store is keyed by an int post id, so the entity's string id is parsed.
        AppRun.until("the like", () -> (int) BackendServer.store().post(Integer.parseInt(second.id)).get("likes") == 1);
        AppRun.until("the like shown", () -> page.findViewById(R.id.ivLike).isSelected()
                && "1".equals(((TextView) page.findViewById(R.id.tvLikeCount)).getText().toString()));
    }

    /** V01: more videos arriving while the user has turned back to an earlier page leave that page playing. */
    @Test
    public void loadMoreKeepsTheWatchedPagePlaying() {
        int author = AppRun.account("13800002072", "secret1");
        videos(author, 25);
        HomeActivity home = FindJobsTest.findTab("13800002071");
        ViewPager pager = feed(home, 20);
        // With 25 seeded videos and a wait for 20, this first count is at least 20.
        int first = pager.getAdapter().getCount();
        pager.setCurrentItem(10); // fewer than 10 ahead: the next page is asked for
        // Turning back to 3 before the next page arrives is the case under test: the adapter grows
        // while position 3 is on screen.
        pager.setCurrentItem(3);
        View page = page(pager, 3);
        AppRun.until("the next page", () -> pager.getAdapter().getCount() > first);
        // A short idle after the count grows lets the UI finish its update, so the check below
        // sees the state afterwards.
        AppRun.idle(300);
        assertTrue(player(page) != null && player(page).isPlaying());
    }

    /**
     * V02: the comment list of the video playing pages through its comments (20 a page, each once, from the first
     * page again after a new comment), takes a new comment, counts it and likes it.
     */
    @Test
    public void commentsAddAndLike() {
        int author = AppRun.account("13800002022", "secret1");
        videos(author, 1);
        // 21 comments are one more than a page of 20, so a single load-more must bring exactly one
        // row.
        BackendServer.store().addVideoComments(BackendServer.store().lastPost(true), author, 21);
        HomeActivity home = FindJobsTest.findTab("13800002021");
        View page = page(feed(home, 1), 0);
        page.findViewById(R.id.ivComment).performClick();
        View decor = home.getWindow().getDecorView();
        AppRun.until("the comment list", () -> decor.findViewById(R.id.inputComment) != null);
        // The wait is for 20 rows, the first page of comments.
        BaseQuickAdapter<?, ?> comments = FindJobsTest.rows(decor, R.id.commentList, 20);
        // The refresh layout is the list's parent, and loadMore drives it.
        SmartRefreshLayout layout = (SmartRefreshLayout) decor.findViewById(R.id.commentList).getParent();
        loadMore(layout, comments, 21);
        // Index 20 is the 21st row and holds the oldest comment, so the list runs newest first.
        assertEquals("comment 1", ((CommentEntity) comments.getData().get(20)).cont);

        TextView input = decor.findViewById(R.id.inputComment);
        input.setText("nice clip");
        // The search editor action is what submits the input. The list must then reload from its
        // first page, with 20 rows and the new comment on top.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.until("the first page again", () -> comments.getData().size() == 20
                && "nice clip".equals(((CommentEntity) comments.getData().get(0)).cont));
        // 21 seeded comments plus the new one give 22.
        assertEquals("22", ((TextView) page.findViewById(R.id.tvCommentCount)).getText().toString());
        // After the reload, one more page brings the total to exactly 22, so no comment is
        // repeated or lost across pages.
        loadMore(layout, comments, 22);

        // Row 0 is the comment just added.
        FindJobsTest.row(decor, R.id.commentList, 0).findViewById(R.id.ivCommentLike).performClick();
        AppRun.until("the comment shown liked", () -> FindJobsTest.row(decor, R.id.commentList, 0)
                .findViewById(R.id.ivCommentLike).isSelected());
    }

    /** Pulls up the list in layout once it has settled; checks the adapter then holds n rows. */
    static void loadMore(SmartRefreshLayout layout, BaseQuickAdapter<?, ?> rows, int n) {
        // Starting from state None means the pull begins on an idle list, not while an earlier
        // refresh or load is still running.
        AppRun.until("the list to settle", () -> layout.getState() == RefreshState.None);
        int before = rows.getData().size();
        layout.autoLoadMore();
        // Both growth and a return to None are required, so the count asserted is final, for
        // example 20 rows before and 21 after.
        AppRun.until("more rows", () -> rows.getData().size() > before && layout.getState() == RefreshState.None);
        assertEquals(n, rows.getData().size());
    }

    /**
     * V03: on one's own video the share sheet shares through the share service, reports it and deletes it: its page
     * leaves the feed and the next video plays in its place.
     */
    @Test
    public void shareReportAndDeleteOwnVideo() {
        int me = AppRun.account("13800002031", "secret1");
        videos(me, 2);
        HomeActivity home = FindJobsTest.loggedIn("13800002031");
        AppRun.click(home, R.id.hbt_findLayout);
        ViewPager pager = feed(home, 2);
        int count = pager.getAdapter().getCount();
        // Taken right after seeding, lastPost(true) is "clip 2", the newest, which is shown on
        // page 0.
        int newest = BackendServer.store().lastPost(true);
        View decor = home.getWindow().getDecorView();
        page(pager, 0).findViewById(R.id.ivShareShortVideo).performClick();
        AppRun.until("the share sheet", () -> decor.findViewById(R.id.shareBottomMenuList) != null);
        // The first share channel is tapped, and the idle gives the share call time to complete.
        FindJobsTest.row(decor, R.id.shareChannelList, 0).performClick();
        AppRun.idle(1000);
        // The report count is recorded beforehand, so the new report is found at that index.
        int reports = BackendServer.store().reports().size();
        // Per the assertions, menu row 0 reports the video and row 1 deletes it.
        FindJobsTest.row(decor, R.id.shareBottomMenuList, 0).performClick();
        AppRun.until("the report", () -> BackendServer.store().reports().size() == reports + 1);
        assertEquals("shortvideo", BackendServer.store().reports().get(reports).get("kind"));
        FindJobsTest.row(decor, R.id.shareBottomMenuList, 1).performClick();
        AppRun.until("the video deleted", () -> Boolean.TRUE.equals(BackendServer.store().post(newest).get("deleted")));
        AppRun.until("one video less", () -> pager.getAdapter().getCount() == count - 1);
        // With "clip 2" gone, page 0 must show the remaining "clip 1" and play it.
        View next = page(pager, 0);
        assertEquals("clip 1", ((TextView) next.findViewById(R.id.tvTitle)).getText().toString());
        AppRun.until("the next video playing", () -> player(next) != null && player(next).isPlaying());
    }

    /** V04: the start menu's upload picks a video, which is uploaded with its cover and title and saved. */
    @Test
    public void uploadPickedVideoWithCoverAndTitle() throws IOException {
        HomeActivity home = FindJobsTest.findTab("13800002041");
        AppRun.click(home, R.id.hbt_btnStartLive);
        View decor = home.getWindow().getDecorView();
        AppRun.until("the start menu", () -> decor.findViewById(R.id.ivUploadVideo) != null);
        decor.findViewById(R.id.ivUploadVideo).performClick();
        FindJobsTest.pick(home, movie());
        ShortVideoUploadPreActivity upload = AppRun.next(ShortVideoUploadPreActivity.class);
        ((TextView) upload.findViewById(R.id.inputVideoTitle)).setText("  my trip ");
        // The title was typed with spaces around it, and the assertion below expects the stored
        // title trimmed to "my trip".
        AppRun.click(upload, R.id.btnFinish);
        // Saving finishes the upload screen, so the wait is on isFinishing before the store is
        // read.
        AppRun.until("saved", upload::isFinishing);
        // The newest post after saving is the uploaded video.
        Map<String, Object> video = BackendServer.store().post(BackendServer.store().lastPost(true));
        assertEquals("my trip", video.get("title"));
    }

    /** A video file as the picture selector hands it over (copied into the app, 15 s), with a frame for its cover. */
    static LocalMedia movie() throws IOException {
        // nanoTime in the name keeps each call's file distinct inside the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(MOVIE);
        }
        // The shadow retriever answers for this path with 64x48 pixels and a duration of 15000 ms.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        // Frame times are in microseconds, so 7,500,000 is 7.5 s, the middle of the 15 s clip.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 7_500_000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        LocalMedia m = new LocalMedia();
        m.setPath(file.getAbsolutePath());
        // Both the path and the Android Q copy path point to the same file, as for a video already
        // copied into the app.
        m.setAndroidQToPath(file.getAbsolutePath());
        m.setMimeType("video/mp4");
        // The duration matches the 15000 ms given to the shadow retriever.
        m.setDuration(15000);
        return m;
    }

    /** Home's Mine tab, its short-video entry: the user's own grid once it shows n videos. */
    static MineShortVideoActivity mineGrid(HomeActivity home, int n) {
        AppRun.click(home, R.id.hbt_mineLayout);
        // The idle lets the Mine tab lay out before its short-video entry is clicked.
        AppRun.idle(300);
        AppRun.click(home, R.id.mineShortVideoLayout);
        MineShortVideoActivity mine = AppRun.next(MineShortVideoActivity.class);
        // This only waits for n rows, and its adapter is not kept.
        FindJobsTest.rows(mine.getWindow().getDecorView(), R.id.mineShortVideoList, n);
        return mine;
    }

    /** V05: Mine lists one's own videos; an author's home page (from the feed's avatar) lists theirs. */
    @Test
    public void myAndSomeonesGrids() {
        int me = AppRun.account("13800002051", "secret1");
        int author = AppRun.account("13800002052", "secret1");
        videos(me, 1);
        videos(author, 3);
        HomeActivity home = FindJobsTest.loggedIn("13800002051");
        MineShortVideoActivity mine = mineGrid(home, 1);
        BaseQuickAdapter<?, ?> own = FindJobsTest.rows(mine.getWindow().getDecorView(), R.id.mineShortVideoList, 1);
        // The entity's uid is a string, so the account id is compared as one.
        assertEquals(String.valueOf(me), ((VideoSquareEntity) own.getData().get(0)).uid);

        AppRun.click(home, R.id.hbt_findLayout);
        // The feed holds 4 videos: 1 of mine and 3 by the author. The author's were seeded later,
        // so the newest, on page 0, is theirs and its avatar leads to their home.
        page(feed(home, 4), 0).findViewById(R.id.ivAvatar).performClick();
        UserHomeActivity user = AppRun.next(UserHomeActivity.class);
        // Sub-tab 2 of the user home shows their video list.
        FindJobsTest.subTab(user, R.id.tabLayoutUserHome, 2);
        BaseQuickAdapter<?, ?> theirs = FindJobsTest.rows(user.getWindow().getDecorView(), R.id.mineShortVideoList, 3);
        for (Object v : theirs.getData()) {
            assertEquals(String.valueOf(author), ((VideoSquareEntity) v).uid);
        }
    }

    /**
     * V06: a grid item opens the single video, which plays, is liked, takes a comment and can be deleted by its
     * owner: the Find feed then drops that video and keeps the others.
     */
    @Test
    public void singleVideoPlaysLikesCommentsAndDeletes() {
        int me = AppRun.account("13800002061", "secret1");
        videos(me, 1);
        // The id is taken before the other account's video is added and becomes the newest post.
        int id = BackendServer.store().lastPost(true);
        BackendServer.store().addVideo(AppRun.account("13800002062", "secret1"), "their clip", MOVIE, COVER);
        HomeActivity home = FindJobsTest.loggedIn("13800002061");
        AppRun.click(home, R.id.hbt_findLayout);
        ViewPager pager = feed(home, 2);
        // The count covers both videos, so after the delete the feed must hold exactly one fewer.
        int count = pager.getAdapter().getCount();
        MineShortVideoActivity mine = mineGrid(home, 1);
        FindJobsTest.row(mine.getWindow().getDecorView(), R.id.mineShortVideoList, 0).performClick();
        MineShortVideoDetailActivity detail = AppRun.next(MineShortVideoDetailActivity.class);
        assertEquals("clip 1", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        AppRun.until("playing", () -> ((VideoView<?>) detail.findViewById(R.id.videoView)).isPlaying());

        AppRun.click(detail, R.id.ivLike);
        AppRun.until("the like shown", () -> detail.findViewById(R.id.ivLike).isSelected()
                && "1".equals(((TextView) detail.findViewById(R.id.tvLikeCount)).getText().toString()));
        assertEquals(1, BackendServer.store().post(id).get("likes"));

        View decor = detail.getWindow().getDecorView();
        AppRun.click(detail, R.id.ivComment);
        AppRun.until("the comment list", () -> decor.findViewById(R.id.inputComment) != null);
        TextView input = decor.findViewById(R.id.inputComment);
        input.setText("first!");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.until("the count", () -> "1".equals(((TextView) detail.findViewById(R.id.tvCommentCount)).getText().toString()));
        // The store's comment count must rise as well as the count shown on screen.
        assertEquals(1, BackendServer.store().post(id).get("comments"));

        AppRun.click(detail, R.id.ivShareShortVideo);
        AppRun.until("the share sheet", () -> decor.findViewById(R.id.shareBottomMenuList) != null);
        // Row 1 of the share menu deletes the video, as in the feed test.
        FindJobsTest.row(decor, R.id.shareBottomMenuList, 1).performClick();
        AppRun.until("the video deleted", () -> Boolean.TRUE.equals(BackendServer.store().post(id).get("deleted")));
        // The list collects views carrying the notice's button text and is polled until one
        // appears.
        ArrayList<View> ok = new ArrayList<>();
        AppRun.until("the notice", () -> {
            decor.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
            return !ok.isEmpty();
        });
        // Clicking that button is followed by the detail screen finishing, as asserted next.
        ok.get(0).performClick();
        assertTrue(detail.isFinishing());
        AppRun.until("the feed without it", () -> pager.getAdapter().getCount() == count - 1);
        // The deleted "clip 1" has left the feed, so page 0 now holds the other account's video.
        assertEquals("their clip", ((TextView) page(pager, 0).findViewById(R.id.tvTitle)).getText().toString());
    }
}
