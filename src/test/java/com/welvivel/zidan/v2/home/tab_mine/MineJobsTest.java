/*
 * Covers the Mine tab and the pages reached from it, with each test running the app from login.
 * Accounts, follows, dynamics and tags are put into BackendServer's store before mine() logs in,
 * so the first profile load already shows them. mine() is the common entry: it logs in and opens
 * the tab. settings() goes one step further, into SettingActivity, through a server menu row found
 * by its text. Expected nicknames are "user" followed by the last four digits of the phone.
 */
package com.welvivel.zidan.v2.home.tab_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.talvalia.utils.SharedPreferenceTool;
import com.welvivel.zidan.avsdk.chat.blacklist.BlackListActivity;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.webview.WebViewActivity;
import com.welvivel.zidan.userinfo.SuggestActivity;
import com.welvivel.zidan.userinfo.VideoChatMgmtActivity;
import com.welvivel.zidan.userinfo.about.AboatActivity;
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoActivity;
import com.welvivel.zidan.userinfo.modify.video.AuthVideoActivity;
import com.welvivel.zidan.userinfo.setting.SettingActivity;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.home.tab_find.dynamic.publish.PublishDynamicActivity;
import com.welvivel.zidan.v2.home.tab_mine.dynamic.MineDynamicActivity;
import com.welvivel.zidan.v2.home.tab_mine.fans.FansActivity;
import com.welvivel.zidan.v2.home.tab_mine.follow.FollowActivity;
import com.welvivel.zidan.views.UpLoadFileWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import io.rong.imlib.RongIMClient;
import stub.backend.BackendServer;

/** The Mine tab and the pages it leads to, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * No newStore here, and every test below uses phone numbers that no other test uses.
     */
    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /** Logs in with a new account and opens the Mine tab; waits for the profile. */
    static HomeActivity mine(String phone) {
        // The account must already exist; callers create it first with account, uid or uidThen.
        AppRun.agreed(true);
        HomeActivity home = AppRun.login(phone, "secret1");
        AppRun.click(home, R.id.hbt_mineLayout);
        TextView name = home.findViewById(R.id.tvMineNickName);
        // The nickname serves as the sign the profile has loaded; substring(7) takes the phone's
        // last four digits, so the expected name is user plus those digits.
        AppRun.until("the profile", () -> ("user" + phone.substring(7)).contentEquals(name.getText()));
        return home;
    }

    static int uid(String phone) {
        // Creates the account with the same password that mine() logs in with.
        return AppRun.account(phone, "secret1");
    }

    /** Makes the account and answers its phone. */
    static String uidThen(String phone) {
        // Because the account is created first, mine(uidThen(phone)) works in one expression.
        uid(phone);
        return phone;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens Settings through the Mine tab's server menu (route goto://settings). */
    static SettingActivity settings(String phone) {
        HomeActivity home = mine(phone);
        // Settings is a row of the server menu, so it is found by its shown text rather than by an
        // id.
        AppRun.clickText(home, "设置");
        return AppRun.next(SettingActivity.class);
    }

    /**
     * U01: the Mine tab shows the profile, counts, server menus and banner; a pull reloads the counts; the banner
     * opens its page.
     */
    @Test
    public void mineTabShowsProfileCountsMenusAndBanner() {
        int me = AppRun.account("13800000101", "secret1");
        // follow(a, b) makes a follow b. Here another user follows me, so the fans count reads 1
        // and the follows count 0.
        BackendServer.store().follow(uid("13800000102"), me);
        BackendServer.store().addDynamic(me, "hello");
        HomeActivity home = mine("13800000101");
        assertEquals("1", text(home, R.id.tvFansTotalCount));
        assertEquals("0", text(home, R.id.tvFollowTotalCount));
        // Counts the one dynamic added above.
        assertEquals("1", text(home, R.id.tvDynamicTotalCount));
        assertTrue(text(home, R.id.tvID).contains(String.valueOf(me)));
        // The two menus are checked by one known row each, one in the first menu and one in the
        // bottom list.
        AppRun.until("the menus", () -> AppRun.findText(home.findViewById(R.id.mineFirstMenu), "充值") != null
                && AppRun.findText(home.findViewById(R.id.mineBottomMenuList), "编辑资料") != null);
        // A second fan, added after the first load, shows only once the pull reloads; the state
        // check also makes sure the refresh has ended.
        BackendServer.store().follow(uid("13800000103"), me);
        SmartRefreshLayout refresh = home.findViewById(R.id.mineRefresh);
        refresh.autoRefresh();
        AppRun.until("the new fan after the pull", () -> "2".equals(text(home, R.id.tvFansTotalCount))
                && refresh.getState() == RefreshState.None);
        AppRun.click(home, R.id.mineBanner);
        Intent web = AppRun.next(WebViewActivity.class).getIntent();
        // The URL may sit encoded or plain inside the intent URI, so both spellings are accepted.
        assertTrue(web.toUri(0).contains("tops%2Frule") || web.toUri(0).contains("tops/rule"));
    }

    /** U03: my follows list, from the follow count; its button unfollows. */
    @Test
    public void myFollowsListsAndUnfollows() {
        int me = AppRun.account("13800000201", "secret1");
        BackendServer.store().follow(me, uid("13800000202"));
        HomeActivity home = mine("13800000201");
        AppRun.click(home, R.id.mineFollowLayout);
        FollowActivity follows = AppRun.next(FollowActivity.class);
        AppRun.until("the followed user", () -> AppRun.findText(follows.findViewById(R.id.folowList), "user0202") != null);
        View button = follows.findViewById(R.id.btnFollow);
        // Not selected while following; the click must turn it selected, which marks the unfollow.
        assertFalse(button.isSelected());
        button.performClick();
        AppRun.until("the unfollow", button::isSelected);
    }

    /** U04: my fans list, from the fans count. */
    @Test
    public void myFansListShowsFollower() {
        int me = AppRun.account("13800000301", "secret1");
        // The other user follows me, which makes a single fan.
        BackendServer.store().follow(uid("13800000302"), me);
        HomeActivity home = mine("13800000301");
        AppRun.click(home, R.id.mineFansLayout);
        FansActivity fans = AppRun.next(FansActivity.class);
        AppRun.until("the fan", () -> AppRun.findText(fans.findViewById(R.id.fansList), "user0302") != null);
    }

    /** U07: edit profile from the avatar: the nickname and the city are saved and shown on the reload. */
    @Test
    public void editProfileNicknameAndCity() {
        HomeActivity home = mine(uidThen("13800000401"));
        AppRun.click(home, R.id.ivMineAvatar);
        ModifyUserInfoActivity edit = AppRun.next(ModifyUserInfoActivity.class);
        // The nickname row first shows the default name, user0401.
        AppRun.until("the nickname row", () -> AppRun.findText(edit.findViewById(R.id.nickName), "user0401") != null);
        AppRun.click(edit, R.id.nickName);
        // The nickname editor opens inside the same activity, so its input is looked up on edit.
        AppRun.until("the nickname page", () -> edit.findViewById(R.id.inputNickName) != null);
        ((TextView) edit.findViewById(R.id.inputNickName)).setText("小明");
        ((com.android.baselib.util.titlebar.TitleBar) edit.findViewById(R.id.standard_title_bar)).getRightView().performClick();
        // Saving through the title bar's right view is confirmed by the toast.
        AppRun.until("the nickname saved", () -> "修改成功".equals(AppRun.toast()));

        AppRun.click(edit, R.id.modifyLocation);
        // The location picker is the latest dialog, and its default pick is confirmed as it
        // stands.
        Dialog picker = ShadowDialog.getLatestDialog();
        AppRun.clickText(picker.getWindow().getDecorView(), "确定");
        // Both the chosen city and the saved nickname must show on the page.
        AppRun.until("the city and the new nickname", () -> AppRun.findText(edit.findViewById(R.id.modifyLocation), "北京市") != null
                && AppRun.findText(edit.findViewById(R.id.nickName), "小明") != null);
        AppRun.idle(2000);   // the city's save answers after the row shows it; let it land in this test's app
    }

    /** U07 avatar: the album's pick, as the selector answers it (cropped, compressed), is uploaded and shown,
     * and a later save keeps it. */
    @Test
    public void editProfileAvatarUpload() throws Exception {
        HomeActivity home = mine(uidThen("13800000411"));
        // Camera and storage permissions are granted up front for the album path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppRun.click(home, R.id.ivMineAvatar);
        ModifyUserInfoActivity edit = AppRun.next(ModifyUserInfoActivity.class);
        // The row's second child is the TextView whose end drawable shows the avatar; it is index
        // 2 of the relative drawables (start, top, end, bottom).
        TextView row = (TextView) ((ViewGroup) edit.findViewById(R.id.stvAvatar)).getChildAt(1);
        // The current avatar is awaited before it is changed, so the later checks see a
        // replacement.
        AppRun.until("the old avatar", () -> row.getCompoundDrawablesRelative()[2] != null);
        AppRun.click(edit, R.id.stvAvatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        // The picker is only started, never run; its result is built by hand below and fed back
        // through receiveResult.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File cut = new File(edit.getCacheDir(), "cut.png");
        // A 20 by 20 PNG in the cache dir serves as both the cropped file and the compressed file.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", cut);
        LocalMedia media = new LocalMedia();
        // The content URI is only the source path; the cut and compress paths point at the real
        // file.
        media.setPath("content://media/external/images/media/7");
        media.setMimeType("image/png");
        media.setCut(true);
        media.setCutPath(cut.getPath());
        media.setCompressed(true);
        media.setCompressPath(cut.getPath());
        // putIntentResult packs the list the way the selector returns it, and receiveResult
        // delivers it to the edit page as the answer to the pick intent.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Collections.singletonList(media))));
        AppRun.until("the upload", () -> "上传成功".equals(AppRun.toast()));
        // the stand-in answers 64 px for a face it does not hold: 20 px is the stored file shown back
        AppRun.until("the new avatar", () -> row.getCompoundDrawablesRelative()[2].getIntrinsicWidth() == 20);
        // Kept so the reloaded drawable can be told apart from this one.
        android.graphics.drawable.Drawable shown = row.getCompoundDrawablesRelative()[2];
        AppRun.click(edit, R.id.modifyLocation);   // a later save keeps the new face
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // A new drawable object that is still 20 px wide shows the reload after the city save kept
        // the new avatar.
        AppRun.until("the reload after the city", () -> row.getCompoundDrawablesRelative()[2] != shown
                && row.getCompoundDrawablesRelative()[2].getIntrinsicWidth() == 20);
    }

    /**
     * U08: Settings › 视频通话管理 opens the auth page; two takes (a third withdrawn) pass the shortest length, are
     * joined, previewed and uploaded, and the status reads as the backend answers.
     */
    @Test
    public void videoAuthRecordsAndUploads() {
        // Camera, audio and storage permissions are granted before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingActivity settings = settings(uidThen("13800000501"));
        AppRun.clickText(settings, "视频通话管理");
        AppRun.click(AppRun.next(VideoChatMgmtActivity.class), R.id.video_auth_ly);
        AuthVideoActivity auth = AppRun.next(AuthVideoActivity.class);
        // The page must first read 未认证 before any recording.
        AppRun.until("the auth page", () -> auth.findViewById(R.id.hintMsg) != null
                && "未认证".contentEquals(((TextView) auth.findViewById(R.id.hintMsg)).getText()));
        View next = auth.findViewById(R.id.next);
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());   // the recording clock
        // Three takes of 1.8 s each, with 600 ms between them, add up to 5.4 s, above the 3 s
        // shortest length, so next is enabled.
        for (int take = 0; take < 3; take++) {
            AppRun.click(auth, R.id.record);
            looper.idleFor(Duration.ofMillis(1800));
            AppRun.click(auth, R.id.record);
            looper.idleFor(Duration.ofMillis(600));
        }
        assertTrue(next.isEnabled());
        // Withdraw is pressed twice, first by its text and then by id, with 600 ms between; after
        // that the total falls from 5.4 s to 1.8 s.
        AppRun.tap(auth.findViewById(R.id.withdraw), "撤销");
        looper.idleFor(Duration.ofMillis(600));
        AppRun.click(auth, R.id.withdraw);
        assertFalse(next.isEnabled());   // 1.8 s left, under the shortest 3 s
        // A fourth take runs for 1.8 s and brings the total to 3.6 s; next is pressed without a
        // second record click.
        AppRun.click(auth, R.id.record);
        looper.idleFor(Duration.ofMillis(1800));
        AppRun.click(auth, R.id.next);
        // Pressing next opens a dialog that is showing at once and must display the joining text.
        Dialog joining = ShadowDialog.getLatestDialog();
        assertTrue(joining.isShowing());
        AppRun.until("the joining", () -> AppRun.findText(joining.getWindow().getDecorView(), "正在合成视频…") != null);
        // The preview is the editLayout, made visible only after the dialog has closed.
        AppRun.until("the preview", () -> !joining.isShowing() && auth.findViewById(R.id.editLayout) != null
                && auth.findViewById(R.id.editLayout).getVisibility() == View.VISIBLE);
        // The second press of next uploads; success shows the toast and finishes the auth page.
        AppRun.click(auth, R.id.next);
        AppRun.until("the upload", () -> "上传成功，等待审核".equals(AppRun.toast()) && auth.isFinishing());
        // Reopening the management page must show 审核中 as the status the backend now answers.
        AppRun.clickText(settings, "视频通话管理");
        VideoChatMgmtActivity status = AppRun.next(VideoChatMgmtActivity.class);
        AppRun.until("the status", () -> "审核中".equals(text(status, R.id.video_auth_status_tv)));
    }

    /** U09: settings from the Mine menu: a tagged user turns PK off on the server; no delete row. */
    @Test
    public void settingsPkSwitch() {
        int me = AppRun.account("13800000601", "secret1");
        // The tag is set before login, so the settings page shows the PK row.
        BackendServer.store().setTag(me, "主播");
        SettingActivity settings = settings("13800000601");
        AppRun.clickText(settings, "显示PK");   // shown to a tagged user
        // The delete-account row must be absent for this user.
        assertNull(AppRun.findText(settings.getWindow().getDecorView(), "注销账号"));
        // The flag is read with a default of true, so only a stored false ends the wait.
        AppRun.until("the PK setting saved", () -> !SharedPreferenceTool.getInstance()
                .getBoolean(SharedPreferenceTool.NO_PK_KEY, true));
    }

    /** U11: settings' blacklist lists the blocked user; a long press and confirm takes the user off it. */
    @Test
    public void blacklistRemovesBlockedUser() {
        int other = AppRun.account("13800000611", "secret1");
        SettingActivity settings = settings(uidThen("13800000612"));
        // The block goes through the IM client directly; its callbacks are empty, and the
        // blacklist page check below is what confirms it.
        RongIMClient.getInstance().addToBlacklist(String.valueOf(other), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        AppRun.clickText(settings, "黑名单");
        BlackListActivity black = AppRun.next(BlackListActivity.class);
        assertNotNull(AppRun.findText(black.findViewById(R.id.titlebar), "黑名单"));
        RecyclerView list = black.findViewById(R.id.rvBlackList);
        // One adapter item plus a bound first child with its name view means the row is ready for
        // a long press.
        AppRun.until("the blocked user", () -> list.getAdapter().getItemCount() == 1
                && list.getChildAt(0) != null && list.getChildAt(0).findViewById(R.id.tv_black_user_name) != null);
        list.getChildAt(0).performLongClick();
        // Confirms in the dialog that the long press brings up.
        AppRun.clickText(black, "确定");
        AppRun.until("the user taken off", () -> "解除拉黑".equals(AppRun.toast()));
        // Once the toast shows, the adapter's data must be empty.
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    /** U10: About shows the version; its legal rows open the server pages. */
    @Test
    public void aboutOpensLegalPages() {
        SettingActivity settings = settings(uidThen("13800000701"));
        AppRun.clickText(settings, "关于");
        AboatActivity about = AppRun.next(AboatActivity.class);
        assertNotNull(AppRun.findText(about.findViewById(R.id.titleBar), "关于"));
        // The version line starts with its label followed by the build's VERSION_NAME.
        assertTrue(text(about, R.id.about_version).startsWith("版本号:" + com.welvivel.zidan.BuildConfig.VERSION_NAME));
        AppRun.clickText(about, "社会公约");
        // Each legal row opens the upload web page activity with input_url ending in that row's
        // server path.
        assertTrue(AppRun.next(UpLoadFileWebViewActivity.class).getIntent().getStringExtra("input_url")
                .endsWith("other/treaty"));
        AppRun.clickText(about, "隐私政策");
        assertTrue(AppRun.next(UpLoadFileWebViewActivity.class).getIntent().getStringExtra("input_url")
                .endsWith("other/privacy"));
    }

    /** U12: feedback refuses an empty text and sends a written one. */
    @Test
    public void feedbackRefusesEmptyAndSends() {
        SettingActivity settings = settings(uidThen("13800000901"));
        AppRun.clickText(settings, "意见反馈");
        SuggestActivity suggest = AppRun.next(SuggestActivity.class);
        // Submitting with no text shows the prompt and leaves the page open.
        AppRun.click(suggest, R.id.submit_btn);
        AppRun.until("the refusal", () -> "请输入您的意见或建议".equals(AppRun.toast()));
        assertFalse(suggest.isFinishing());
        ((TextView) suggest.findViewById(R.id.suggest_et)).setText("希望增加夜间模式");
        AppRun.click(suggest, R.id.submit_btn);
        // A written suggestion is sent, and the page finishes.
        AppRun.until("the feedback sent", suggest::isFinishing);
    }

    /** U15: my dynamics list my posts; publish opens the publish page. */
    @Test
    public void myDynamicsListAndPublish() {
        int me = AppRun.account("13800001001", "secret1");
        // The post is stored before login, so my dynamics page shows it on its first load.
        BackendServer.store().addDynamic(me, "今天开播啦");
        HomeActivity home = mine("13800001001");
        AppRun.click(home, R.id.mineDynamicLayout);
        MineDynamicActivity dynamics = AppRun.next(MineDynamicActivity.class);
        AppRun.until("my dynamic", () -> AppRun.findText(dynamics.getWindow().getDecorView(), "今天开播啦") != null);
        // The publish icon on my dynamics page leads to PublishDynamicActivity.
        AppRun.click(dynamics, R.id.ivPublishShortVideo);
        AppRun.next(PublishDynamicActivity.class);
    }
}
