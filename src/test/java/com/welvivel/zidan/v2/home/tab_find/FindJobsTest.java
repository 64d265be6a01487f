package com.welvivel.zidan.v2.home.tab_find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.baselib.util.titlebar.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.dynamic.fragment.DynamicDetailActivity;
import com.welvivel.zidan.dynamic.fragment.DynamicLocationActivity;
import com.welvivel.zidan.nearby.entity.NearbyEntity;
import com.welvivel.zidan.photos.photobrowser.PicBrowseActivity;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.home.tab_find.dynamic.publish.PublishDynamicActivity;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /** Logs in (through the login page) with an account made before; answers Home. */
    static HomeActivity loggedIn(String phone) {
        AppRun.agreed(true);
        return AppRun.login(phone, "secret1");
    }

    /** Logs in as a new account and opens the Find tab; answers Home. */
    static HomeActivity findTab(String phone) {
        AppRun.account(phone, "secret1");
        HomeActivity home = loggedIn(phone);
        AppRun.click(home, R.id.hbt_findLayout);
        AppRun.idle(200);
        return home;
    }

    /** Presses the Find tab's sub-tab at index (0 videos, 1 dynamics, 2 nearby). */
    static void subTab(HomeActivity home, int index) {
        subTab(home, R.id.tabLayoutFindTop, index);
    }

    /** Presses the tab at index of the tab layout with the given id. */
    static void subTab(Activity activity, int tabLayoutId, int index) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(tabLayoutId)).getChildAt(0);
        strip.getChildAt(index).performClick();
        AppRun.idle(200);
    }

    /** H06: the Find tab opens on videos; the dynamics tab shows "+" (to publishing), the nearby tab its filter. */
    @Test
    public void findTabSwitchesSubTabs() {
        HomeActivity home = findTab("13800001001");
        ViewPager pager = home.findViewById(R.id.findViewpager);
        assertEquals(0, pager.getCurrentItem());
        subTab(home, 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNearbyFilter).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ivAddDynamic).getVisibility());
        subTab(home, 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivAddDynamic).getVisibility());
        AppRun.click(home, R.id.ivAddDynamic);
        AppRun.next(PublishDynamicActivity.class);
    }

    /** The rows of the list with the given id, once the list shows at least n. */
    static BaseQuickAdapter<?, ?> rows(View root, int listId, int n) {
        AppRun.until(n + " rows", () -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(listId))
                .getAdapter()).getData().size() >= n);
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(listId)).getAdapter();
    }

    /** The row view at position of the list with the given id. */
    static View row(View root, int listId, int position) {
        AppRun.until("row " + position, () -> ((RecyclerView) root.findViewById(listId))
                .findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * D01: the dynamics page lists the newest 20, loads the 21st on pulling up, likes a post, opens its author's home
     * from the avatar and the post's detail.
     */
    @Test
    public void dynamicsFeedLoadsMoreLikesAndOpens() {
        int author = AppRun.account("13800001012", "secret1");
        for (int i = 1; i <= 21; i++) {
            BackendServer.store().addDynamic(author, "post " + i);
        }
        HomeActivity home = findTab("13800001011");
        subTab(home, 1);
        BaseQuickAdapter<?, ?> feed = rows(home.getWindow().getDecorView(), R.id.dynamicList, 20);
        assertEquals(20, feed.getData().size());
        SmartRefreshLayout layout = home.findViewById(R.id.dynamicRefreshLayout);
        AppRun.until("the refresh to settle", () -> layout.getState() == RefreshState.None);
        layout.autoLoadMore();
        rows(home.getWindow().getDecorView(), R.id.dynamicList, 21);
        assertEquals("post 1", ((com.welvivel.zidan.dynamic.bean.DynamicItem) feed.getData().get(20)).title);

        View decor = home.getWindow().getDecorView();
        int newest = BackendServer.store().lastPost(false);
        row(decor, R.id.dynamicList, 0).findViewById(R.id.ivDynamicLikeIcon).performClick();
        AppRun.until("the like", () -> (int) BackendServer.store().post(newest).get("likes") == 1);
        AppRun.until("the row liked", () -> row(decor, R.id.dynamicList, 0).findViewById(R.id.ivDynamicLikeIcon).isSelected());
        assertFalse(row(decor, R.id.dynamicList, 1).findViewById(R.id.ivDynamicLikeIcon).isSelected());
        row(decor, R.id.dynamicList, 0).findViewById(R.id.ivFace).performClick();
        AppRun.next(UserHomeActivity.class);
        row(decor, R.id.dynamicList, 0).performClick();
        DynamicDetailActivity detail = AppRun.next(DynamicDetailActivity.class);
        AppRun.until("the post's text", () -> AppRun.findText(detail.getWindow().getDecorView(), "post 21") != null);
    }

    /** The device's location: switched on and allowed to the app, as the user granted it. */
    static void locationOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /** From the Find tab's dynamics page, "+" opens publishing. */
    static PublishDynamicActivity publishPage(String phone) {
        HomeActivity home = findTab(phone);
        subTab(home, 1);
        AppRun.click(home, R.id.ivAddDynamic);
        return AppRun.next(PublishDynamicActivity.class);
    }

    static void publish(PublishDynamicActivity page) {
        ((TitleBar) page.findViewById(R.id.titlebar)).getRightView().performClick();
    }

    /**
     * The picture selector, started by caller, finishing with media picked: it answers as the library does, through
     * the callback the caller registered, else with the result intent it builds for the caller's request code.
     */
    static void pick(Activity caller, LocalMedia... media) {
        List<LocalMedia> list = Arrays.asList(media);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), started.getComponent().getClassName());
        OnResultCallbackListener<LocalMedia> callback = PictureSelectionConfig.listener;
        if (callback != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PictureSelectionConfig.destroy();
            callback.onResult(list);
        } else {
            ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
            shadowOf(caller).receiveResult(forResult.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        }
        AppRun.idle(200);
    }

    /** A picked picture as the selector gives it with compression on: a PNG file of 8 x 6 pixels. */
    static LocalMedia picture() {
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
            LocalMedia m = new LocalMedia();
            m.setPath(file.getPath());
            m.setMimeType("image/png");
            m.setCompressed(true);
            m.setCompressPath(file.getPath());
            return m;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** D04: an empty post is refused (nothing is sent); text with a picture from the picture selector is published. */
    @Test
    public void publishRefusesEmptyThenPostsTextWithPicture() {
        PublishDynamicActivity page = publishPage("13800001041");
        int before = BackendServer.store().lastPost(false);
        publish(page);
        AppRun.idle(500);
        assertFalse(page.isFinishing());
        assertEquals(before, BackendServer.store().lastPost(false));

        ((TextView) page.findViewById(R.id.inputDynamic)).setText("hello find");
        row(page.getWindow().getDecorView(), R.id.dynamicImageList, 0).performClick();
        pick(page, picture());
        rows(page.getWindow().getDecorView(), R.id.dynamicImageList, 3);
        publish(page);
        AppRun.until("published", page::isFinishing);
        Map<String, Object> post = BackendServer.store().post(BackendServer.store().lastPost(false));
        assertEquals("hello find", post.get("title"));
        assertEquals(1, post.get("pics"));
        assertEquals(8, post.get("width"));
        assertEquals(6, post.get("height"));
    }

    /**
     * D05: the location picker lists the places near the fix; a keyword finds one, and a second search shows its
     * results again; the confirm button puts the place on the post.
     */
    @Test
    public void locationPickerFindsAPlaceForThePost() {
        locationOn();
        PublishDynamicActivity page = publishPage("13800001051");
        AppRun.click(page, R.id.tvLocation);
        DynamicLocationActivity picker = AppRun.next(DynamicLocationActivity.class);
        View decor = picker.getWindow().getDecorView();
        rows(decor, R.id.recyclerView, 1);
        for (String word : new String[]{"天安", "天安门"}) {   // the second search's results show as the first's did
            ((TextView) picker.findViewById(R.id.edittext)).setText(word);
            rows(decor, R.id.searchList, 1);
            AppRun.until("the results on screen", () -> row(decor, R.id.searchList, 0).getGlobalVisibleRect(new Rect()));
            row(decor, R.id.searchList, 0).performClick();
            AppRun.until("the search list to close", () -> picker.findViewById(R.id.searchList).getVisibility() == View.GONE);
        }
        AppRun.clickText(picker, "确定");
        assertTrue(picker.isFinishing());
        assertEquals("天安门", ((TextView) page.findViewById(R.id.tvLocation)).getText().toString());

        ((TextView) page.findViewById(R.id.inputDynamic)).setText("here");
        publish(page);
        AppRun.until("published", page::isFinishing);
        assertEquals("天安门", BackendServer.store().post(BackendServer.store().lastPost(false)).get("address"));
    }

    /** D06: nearby lists the people around; the filter narrows them by sex and by last active time. */
    @Test
    public void nearbyFiltersBySexAndActiveTime() {
        int man = AppRun.account("13800001062", "secret1");
        int woman = AppRun.account("13800001063", "secret1");
        BackendServer.store().place(man, 39.91, 116.40, 1, 0);
        BackendServer.store().place(woman, 39.92, 116.41, 2, 48 * 3600_000L);
        locationOn();
        HomeActivity home = findTab("13800001061");
        subTab(home, 2);
        View decor = home.getWindow().getDecorView();
        filter(home, R.id.rbMale, R.id.rbAllTime);
        AppRun.until("the man alone", () -> nearby(decor).equals(Collections.singletonList(String.valueOf(man))));
        filter(home, R.id.rbFemale, R.id.rbOneDay);
        AppRun.until("nobody", () -> nearby(decor).isEmpty());
        filter(home, R.id.rbFemale, R.id.rbFiveDay);
        AppRun.until("the woman alone", () -> nearby(decor).equals(Collections.singletonList(String.valueOf(woman))));
    }

    static void filter(HomeActivity home, int sex, int time) {
        AppRun.idle(1100); // the filter button takes no second tap within a second
        AppRun.click(home, R.id.tvNearbyFilter);
        View decor = home.getWindow().getDecorView();
        AppRun.until("the filter", () -> decor.findViewById(R.id.btnConfirm) != null);
        decor.findViewById(sex).performClick();
        decor.findViewById(time).performClick();
        decor.findViewById(R.id.btnConfirm).performClick();
        AppRun.idle(300);
    }

    static List<String> nearby(View decor) {
        List<String> uids = new ArrayList<>();
        RecyclerView list = decor.findViewById(R.id.nearbyList);
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            uids.add(((NearbyEntity) o).uid);
        }
        return uids;
    }

    /**
     * D02: one's own picture post: the pictures open in the browser, which shows them; like, comment, share,
     * report, the author's home, then delete it, each from a button the user sees.
     */
    @Test
    public void detailOfOwnPostBrowsesLikesCommentsSharesReportsAndDeletes() throws IOException {
        int me = AppRun.account("13800001021", "secret1");
        byte[] png = java.nio.file.Files.readAllBytes(new File(picture().getPath()).toPath());
        int id = BackendServer.store().addDynamic(me, "two pictures", png, png);
        HomeActivity home = loggedIn("13800001021");
        AppRun.click(home, R.id.hbt_findLayout);
        subTab(home, 1);
        rows(home.getWindow().getDecorView(), R.id.dynamicList, 1);
        row(home.getWindow().getDecorView(), R.id.dynamicList, 0).performClick();
        DynamicDetailActivity detail = AppRun.next(DynamicDetailActivity.class);
        AppRun.until("the header", () -> detail.findViewById(R.id.like_iv) != null);

        ViewGroup pictures = detail.findViewById(R.id.multiImagView);
        AppRun.until("the pictures", () -> pictures.getChildCount() > 0);
        clickFirstLeaf(pictures);
        PicBrowseActivity browser = AppRun.next(PicBrowseActivity.class);
        ViewPager pager = browser.findViewById(R.id.pic_pager);
        assertEquals(2, pager.getAdapter().getCount());
        AppRun.until("the 8 x 6 picture shown", () -> {   // the host's placeholder for a missing picture is square
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) pager.getChildAt(0)).getDrawable();
            return d.getIntrinsicWidth() * 6 == d.getIntrinsicHeight() * 8;
        });

        int[] at = new int[2];
        for (int shown : new int[] {R.id.shere_iv, R.id.share_tv}) {   // the bar fits the screen (320dp wide here)
            View v = detail.findViewById(shown);
            v.getLocationInWindow(at);
            assertTrue(v.getWidth() > 0 && v.getHeight() > 0 && at[0] + v.getWidth() <= v.getRootView().getWidth());
        }
        tapShown(detail, R.id.like_iv);
        AppRun.until("the like", () -> (int) BackendServer.store().post(id).get("likes") == 1);
        ((TextView) detail.findViewById(R.id.etSendMsg)).setText("my own words");
        AppRun.click(detail, R.id.btnSendMsg);
        AppRun.until("the comment", () -> (int) BackendServer.store().post(id).get("comments") == 1);

        AppRun.tap(detail.findViewById(R.id.shere_iv), "分享");
        clickFirstLeaf(dialogContent(ShadowDialog.getLatestDialog(), R.id.sharelist));
        AppRun.until("the share", () -> (int) BackendServer.store().post(id).get("shares") == 1);

        int reports = BackendServer.store().reports().size();
        AppRun.tap(detail.findViewById(R.id.report_iv), "举报");
        menu("侮辱谩骂");
        AppRun.until("the report", () -> BackendServer.store().reports().size() == reports + 1);
        tapShown(detail, R.id.video_creater_face_iv);
        AppRun.next(UserHomeActivity.class);
        AppRun.tap(detail.findViewById(R.id.modify_iv), "更多");
        menu("删除");
        AppRun.until("deleted", detail::isFinishing);
        assertEquals(true, BackendServer.store().post(id).get("deleted"));
    }

    /** Taps the view with the given id once the user sees it. */
    static void tapShown(Activity activity, int id) {
        View v = activity.findViewById(id);
        AppRun.until("the view shown", v::isShown);
        v.performClick();
    }

    static View dialogContent(Dialog dialog, int id) {
        AppRun.until("the dialog", dialog::isShowing);
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    /** Clicks the entry with text in the latest bottom menu. */
    static void menu(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRun.until("the menu", dialog::isShowing);
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Clicks the first view without children below group (the first picture, the first list row's leaf). */
    static void clickFirstLeaf(View v) {
        AppRun.idle(200);
        while (v instanceof ViewGroup && !v.hasOnClickListeners() && ((ViewGroup) v).getChildCount() > 0) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        v.performClick();
    }
}
