package com.welvivel.zidan.home.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.download.DownloadManager;
import com.android.baselib.util.SPUtils;
import com.android.baselib.view.dialog.update.SimpleUpdateEntity;
import com.android.baselib.view.dialog.update.UpdateDialog;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.config.SPConstant;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.home.tab_find.FindFragment;
import com.welvivel.zidan.v2.home.tab_home.HomeFragment;
import com.welvivel.zidan.v2.home.tab_mine.MineFragment;
import com.welvivel.zidan.v2.home.tab_msg.MsgFragment;
import com.welvivel.zidan.v2.login.LoginActivityV2;
import com.welvivel.zidan.views.UpLoadFileWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.security.Permission;

import io.rong.imlib.RongIMClient;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    private static View skip(MainActivity splash) {
        return splash.findViewById(R.id.m_ignore_adv_bt);
    }

    /** S02: cancelling the privacy dialog saves nothing and exits the app (AppManger.exitApp). */
    @Test
    public void cancellingPrivacyExits() {
        MainActivity splash = AppRun.launch();
        AppRun.until("the privacy dialog", () -> splash.getWindow().getDecorView().findViewById(R.id.tv_cancel) != null);
        splash.getWindow().getDecorView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse((Boolean) SPUtils.get(SPConstant.KEY_AGREE_PROTOCOL, false));
    }

    /**
     * S04 + S15: after a login, a launch in a new process (cookies from the saved store) restores the user, connects
     * IM and goes Home past the ad, where the announced release (upnew) shows its version in the update dialog; its
     * update button downloads the package and hands it to the system installer through the app's FileProvider.
     */
    @Test
    public void savedSessionLaunchGoesHome() {
        AppRun.newHttpClient();
        AppRun.agreed(true);
        int uid = AppRun.account("13800000021", "secret1");
        BackendServer.store().publishRelease("5.6.0", BackendServer.baseUrl() + "img/app.apk");
        AppRun.login("13800000021", "secret1");
        AppRun.newHttpClient();
        RongIMClient.getInstance().logout();

        MainActivity splash = AppRun.launch();
        AppRun.until("the ad", () -> skip(splash).getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(uid), RongIMClient.getInstance().getCurrentUserId());
        skip(splash).performClick();
        AppRun.next(HomeActivity.class);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog && update.isShowing());
        assertEquals("5.6.0", ((TextView) update.findViewById(R.id.tv_new_version)).getText().toString());
        View dialog = update.getWindow().getDecorView();   // the width of a dialog
        assertTrue(dialog.getWidth() > splash.getResources().getDisplayMetrics().widthPixels / 2);
        AppRun.tap(update.findViewById(R.id.btn_update), "立即更新");
        Intent[] install = new Intent[1];
        AppRun.until("the installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.welvivel.zidan.FileProvider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/update.apk"));
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.downProgress)).getProgress());
        assertTrue(new File(DownloadManager.getDefaultDestFileDir(), "update.apk").length() > 0);
        AppRun.tap(update.findViewById(R.id.iv_close_upgrade_pop), "关闭");
        assertFalse(update.isShowing());
    }

    /** S04: a release that must be installed leaves no way to close its dialog: neither the close shape nor 关闭. */
    @Test
    public void mustUpdateDialogHasNoClose() {
        UpdateDialog update = new UpdateDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        update.setUpdateDate(new SimpleUpdateEntity("", "5.6.0", "", 20230322, true));
        update.show();
        View dialog = update.getWindow().getDecorView();
        AppRun.until("the dialog", () -> AppRun.findText(dialog, "立即更新") != null);
        assertNull(AppRun.findText(dialog, "关闭"));
    }

    /** S04: when the API host fails, the launch saves the host that the failover service answers and syncs there. */
    @Test
    public void failedApiHostSwitchesToFailoverHost() throws Exception {
        String dead;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        SPUtils.put("releasehostV2", dead);
        AppConfig.getConfigurator().withReleaseHost(dead); // as LibInit reads the saved host at start
        AppRun.agreed(true);
        AppRun.launch();
        AppRun.next(LoginActivityV2.class);
        assertEquals(BackendServer.baseUrl(), SPUtils.get("releasehostV2", ""));
        assertEquals(BackendServer.baseUrl(), AppConfig.getAppHost());
    }

    /** S05: the ad counts down to Home; a tap opens its page and back from there goes Home; skip goes Home. */
    @Test
    public void splashAdCountsDownOpensAndSkips() {
        AppRun.agreed(true);
        AppRun.account("13800000022", "secret1");
        AppRun.login("13800000022", "secret1");

        MainActivity counting = AppRun.launch();
        AppRun.until("the countdown", () -> ((TextView) skip(counting)).getText().toString().startsWith("跳过 "));
        AppRun.next(HomeActivity.class);
        assertTrue(counting.isFinishing());

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppRun.until("the ad", () -> skip(c.get()).getVisibility() == View.VISIBLE);
        AppRun.click(c.get(), R.id.iv_start_page);
        UpLoadFileWebViewActivity page = AppRun.next(UpLoadFileWebViewActivity.class);
        assertEquals(BackendServer.baseUrl() + "tops/rule", page.getIntent().getStringExtra("input_url"));
        c.pause();
        AppRun.idle(4500);
        assertNull("the countdown stops while the ad page is open",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        c.resume();
        AppRun.next(HomeActivity.class);

        MainActivity skipped = AppRun.launch();
        AppRun.until("the ad", () -> skip(skipped).getVisibility() == View.VISIBLE);
        skip(skipped).performClick();
        AppRun.next(HomeActivity.class);
    }

    /** S06: the launch sync saves the gift catalog (gift/mall) in SP local_gift_date and its version. */
    @Test
    public void launchSavesGiftCatalog() {
        AppRun.agreed(true);
        AppRun.launch();
        AppRun.until("the gift catalog", () -> ((String) SPUtils.get("local_gift_date", "")).contains("玫瑰"));
        assertEquals(SPUtils.get("current_service_gift_version", "-"), SPUtils.get("local_gift_version", ""));
    }

    /** S07: the launch sync downloads the word list (BadWordDownloadHelper) and saves its version. */
    @Test
    public void launchDownloadsWordList() throws Exception {
        AppRun.agreed(true);
        AppRun.launch();
        AppRun.until("the word list version",
                () -> (int) SPUtils.get(AppConfig.getApplicationContext(), "piaoke", "BADWORD_VERSION", -1) == 1);
        File list = new File(DownloadManager.getDefaultDestFileDir(), "badword.txt");
        assertTrue(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8).contains("赌博"));
    }

    /** S16: a crash with the app in front restarts it at the splash (CaocConfig as the app sets it: no error screen). */
    @Test
    public void crashRestartsIntoSplash() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null); // a handler of an earlier test's application
        SecurityManager sm = System.getSecurityManager();
        try {
            AppRun.agreed(true);
            AppRun.launch();
            LoginActivityV2 login = AppRun.next(LoginActivityV2.class);
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                        new IllegalStateException("crash"));
                fail("the crash handler ends the process");
            } catch (SecurityException expected) {
                // the process would end here
            }
            System.setSecurityManager(sm);
            assertTrue(login.isFinishing());
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        } finally {
            System.setSecurityManager(sm);
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    /** H01: the Home tab bar shows the find, msg, mine and home fragments in turn. */
    @Test
    public void homeTabsShowTheirFragments() {
        AppRun.agreed(true);
        AppRun.account("13800000023", "secret1");
        HomeActivity home = AppRun.login("13800000023", "secret1");
        int[] tabs = {R.id.hbt_findLayout, R.id.hbt_msgLayout, R.id.hbt_mineLayout, R.id.hbt_homeLayout};
        Class<?>[] shown = {FindFragment.class, MsgFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            AppRun.click(home, tabs[i]);
            Class<?> want = shown[i];
            AppRun.until(want.getSimpleName() + " shown alone", () -> {
                boolean wanted = false;
                for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                    if (Arrays.asList(shown).contains(f.getClass()) && !f.isHidden()) {
                        if (f.getClass() != want) {
                            return false;
                        }
                        wanted = true;
                    }
                }
                return wanted;
            });
        }
    }
}
