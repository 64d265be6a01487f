/*
 * Logs in through the real screens with AppRun, then feeds route strings to RouteUtils.parseStr
 * and checks each effect: the next activity started, the clipboard, an alert, a share list, a
 * toast or a log line. started() and next() take intents from Robolectric's queue of started
 * activities while AppRun.until runs the main looper, so each route's intent must be taken before
 * the next route is sent. The Session rule keeps one backend per class and clears cookies, router
 * tables and the IM server before each test.
 */
package com.teltato.mugua.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselib.AppManger;
import com.android.baselib.route.InteractionService;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.webview.WebViewActivity;
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoActivity;
import com.welvivel.zidan.userinfo.setting.SettingActivity;
import com.welvivel.zidan.v2.chat.PrivateChatActivityV2;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.login.LoginActivityV2;
import com.welvivel.zidan.v2.rank.FansContributionRankActivity;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Route strings as the server and web pages send them, dispatched once the user is at Home. */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {

    /**
     * Before each test this starts the backend if none runs and drops cookies, ARouter tables and
     * IM state; after each test it idles 300 ms so late answers land in this test.
     */
    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /**
     * Gives the oldest intent still queued, so an activity left over from an earlier route would
     * be returned here instead.
     */
    private static Intent started(String route) {
        RouteUtils.parseStr(route);
        return next(route);
    }

    private static Intent next(String what) {
        final Intent[] next = new Intent[1];
        // The lambda keeps the intent while it polls, because getNextStartedActivity removes it
        // from the queue and a second call would give the next one or null.
        AppRun.until("a screen for " + what, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        return next[0];
    }

    private static void opens(String route, Class<?> screen) {
        Intent intent = started(route);
        // Only routes that start an explicit screen go through here; the browser and
        // system-settings routes have no component and use started() directly.
        assertNotNull(route, intent.getComponent());
        assertEquals(route, screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * W02: every route the actions handle reaches its screen or action; settings goes through ARouter (its
     * LoginInterceptor lets a logged-in user pass and sends a logged-out one to login), and ARouter finds the
     * InteractionService.
     */
    @Test
    public void routesReachTheirScreensAndActions() {
        AppRun.agreed(true);
        AppRun.account("13800000011", "secret1");
        // The second account's uid is the target of the uid routes below.
        int other = AppRun.account("13800000012", "secret2");
        HomeActivity home = AppRun.login("13800000011", "secret1");
        // Encoded so the page's own colon and slashes stay inside the url parameter.
        String page = Uri.encode(BackendServer.baseUrl() + "other/eula");

        opens("goto://web?url=" + page + "&title=eula", WebViewActivity.class);
        opens("goto://home?uid=" + other, UserHomeActivity.class);
        // chatlist and profile both land on HomeActivity, not on a screen of their own.
        opens("goto://chatlist", HomeActivity.class);
        opens("goto://profile", HomeActivity.class);
        opens("goto://chat?uid=" + other, PrivateChatActivityV2.class);
        opens("goto://editProfile", ModifyUserInfoActivity.class);
        opens("goto://contribution?uid=" + other, FansContributionRankActivity.class);
        opens("yeyujiaren://live?uid=" + other + "&url=rtmp%3A%2F%2Fh%2Fs&nickname=n&face=f&grade=1", AvActivity.class);
        // Passes ARouter's login check because the user is logged in.
        opens("goto://settings", SettingActivity.class);
        // openurl starts an ACTION_VIEW intent whose data is the decoded page URL, not a screen of
        // the app.
        Intent browser = started("laixiuai://openurl?url=" + page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BackendServer.baseUrl() + "other/eula", browser.getDataString());
        assertNotNull(started("goto://opensettings").getData());

        RouteUtils.parseStr("goto://setClipboard?text=a%20b");
        // Setting the clipboard starts no activity, so the test idles for a fixed time instead of
        // waiting on the queue.
        AppRun.idle(200);
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a b", clip.getPrimaryClip().getItemAt(0).getText().toString());
        RouteUtils.parseStr("goto://setClipboard?note=50%&&text=hi");   // a bare % and a doubled & in between
        AppRun.idle(200);
        assertEquals("hi", clip.getPrimaryClip().getItemAt(0).getText().toString());

        RouteUtils.parseStr("goto://alert?title=T&msg=%E4%BD%A0%E5%A5%BD");
        // The msg arrives decoded from its UTF-8 percent-escapes.
        AppRun.until("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("你好", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        RouteUtils.parseStr("goto://share?title=t&url=" + page);
        AppRun.until("the share board", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
        // The share board is an alert dialog with 4 items.
        assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

        RouteUtils.parseStr("goto://addAtten?uid=" + other);
        // The toast only shows after the backend has answered the follow request, hence the wait.
        AppRun.until("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        // ARouter finds InteractionService, and its parseStr routes like RouteUtils, reaching
        // ModifyUserInfoActivity.
        ARouter.getInstance().navigation(InteractionService.class).parseStr("goto://editProfile");
        assertEquals(ModifyUserInfoActivity.class.getName(), next("the service's route").getComponent().getClassName());

        RouteUtils.parseStr("goto://logout");
        // Logout starts the login screen, which is brought up here.
        AppRun.next(LoginActivityV2.class);
        RouteUtils.parseStr("goto://settings");
        // After logout, settings is blocked: within 2000 ms no activity is queued and the login
        // screen stays on top.
        AppRun.idle(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(AppManger.getAppManger().getTopActivity() instanceof LoginActivityV2);
    }

    /** W05: a mini-program route decodes its page path and asks the WeChat SDK, which finds no WeChat installed. */
    @Test
    public void weChatMiniProgramRouteReachesTheSdk() {
        AppRun.agreed(true);
        AppRun.account("13800000013", "secret1");
        AppRun.login("13800000013", "secret1");
        // Cleared so only the logs of this route are searched.
        ShadowLog.clear();
        // path decodes to pages/room?id=7 and type arrives as miniprogramType 1, as the last
        // assert checks.
        RouteUtils.parseStr("goto://wxmini?orgid=gh_0123&path=pages%2Froom%3Fid%3D7&type=1");
        // Waits for an error-level log that mentions sendReq, the SDK's answer when no app handles
        // the request.
        AppRun.until("the SDK's answer", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.type >= Log.ERROR
                && l.msg.contains("sendReq")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("pagePath:pages/room?id=7,miniprogramType:1")));
    }
}
