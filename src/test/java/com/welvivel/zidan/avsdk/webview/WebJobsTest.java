/*
 * Robolectric tests that sign a fresh account in, drive the app through routes and clicks, and
 * check which URLs the in-app WebView pages are given and how their clients answer links, scripts,
 * cookies and file inputs. The helpers chain: home creates and logs in an account, mine switches
 * Home to the Mine tab and waits for its profile, and settings opens the settings page from Mine's
 * bottom menu. loaded reads the URL a WebView was last told to load, since the shadow WebView
 * renders nothing. fetch then asks the stub backend for that URL directly, with the WebView's
 * cookies, so each test can check the page's body. Each test signs in with its own phone number.
 */
package com.welvivel.zidan.avsdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.util.titlebar.TitleBar;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.teltato.mugua.route.RouteUtils;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.aop.KsyShortVideoBugFix;
import com.welvivel.zidan.aop.WebViewHook;
import com.welvivel.zidan.userinfo.about.AboatActivity;
import com.welvivel.zidan.userinfo.setting.SettingActivity;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.view.FullScreenWebViewDialog;
import com.welvivel.zidan.views.UpLoadFileWebViewActivity;

import org.aspectj.lang.Aspects;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * JUnit applies this AppRun session rule around every test method in the class.
     */
    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /**
     * Agrees to the protocol, creates the account with a fixed password, then logs in with the
     * same pair and returns the Home activity that AppRun.login gives back.
     */
    private static HomeActivity home(String phone) {
        AppRun.agreed(true);
        AppRun.account(phone, "secret1");
        return AppRun.login(phone, "secret1");
    }

    /** Home's Mine tab, once its profile has loaded. */
    private static HomeActivity mine(HomeActivity home) {
        AppRun.click(home, R.id.hbt_mineLayout);
        // Adapter position 1 of the first menu is only bound once the profile data has filled the
        // list, so a non-null holder there marks the Mine page as loaded.
        AppRun.until("the Mine page", () -> ((RecyclerView) home.findViewById(R.id.mineFirstMenu))
                .findViewHolderForAdapterPosition(1) != null);
        return home;
    }

    /** Mine's bottom menu item "设置" (its route goes through ARouter). */
    private static SettingActivity settings(HomeActivity home) {
        RecyclerView menu = mine(home).findViewById(R.id.mineBottomMenuList);
        // findViewHolderForAdapterPosition returns null for a row that is not bound yet, and the
        // click on the next line would then throw, so the test waits for the row first.
        AppRun.until("the menu", () -> menu.findViewHolderForAdapterPosition(1) != null);
        // Position 1 of the bottom menu is the settings entry, which opens SettingActivity.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        return AppRun.next(SettingActivity.class);
    }

    /**
     * Reads the URL last passed to loadUrl through the Robolectric shadow; nothing is fetched over
     * the network.
     */
    private static String loaded(Activity page, int webView) {
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    /** What the page's WebView gets for url: the body, sent with the cookies the WebView holds. */
    private static String fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // CookieManager returns null when it holds no cookie for the URL, so the Cookie header is
        // only added when there is one.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            c.setRequestProperty("Cookie", cookies);
        }
        // Any status other than 200 fails the test, with the URL as the message, before the body
        // is read.
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not positive.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            // The body is decoded only once it has been fully read, so a multi-byte character
            // split across two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * W01: a web route opens the in-app page; the page's links reach the app (route links, the right title
     * button set by webview/icon, webview/js run in the page, protocal links consumed, other links loaded here),
     * and window.WebViewSettings.back_as_close is read when the page finishes.
     */
    @Test
    public void webPageLoadsAndItsLinksReachTheApp() {
        home("13800000021");
        String eula = BackendServer.baseUrl() + "other/eula";
        String privacy = BackendServer.baseUrl() + "other/privacy";
        // The target URL is encoded so that its own colon, slashes and query survive as the single
        // value of url.
        RouteUtils.parseStr("goto://web?url=" + Uri.encode(eula) + "&title=eula");
        WebViewActivity page = AppRun.next(WebViewActivity.class);
        WebView web = page.findViewById(R.id.webView);
        assertEquals(eula, loaded(page, R.id.webView));

        // Runs the client's page-start and page-finish callbacks, and the finish callback is where
        // the page's settings script is evaluated.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the protocal host is consumed: the client returns true and loads nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://protocal.example/x"));
        // An ordinary link also returns true, but the client loads it into the same WebView, which
        // the next assertion checks.
        assertTrue(client.shouldOverrideUrlLoading(web, privacy));
        assertEquals(privacy, loaded(page, R.id.webView));
        // The settings script is evaluated asynchronously, so the test polls until a callback has
        // been recorded. It then answers that callback with the JSON a page would return.
        AppRun.until("the page's settings read", () -> shadowOf(web).getLastEvaluatedJavascriptCallback() != null);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"back_as_close\":true}");
        assertTrue(page.isDirectClose());

        String share = "goto://web?url=" + Uri.encode(privacy);
        // The title parameter is the percent-encoded form of the text the right button is waited
        // for below. The share route is itself encoded so that its nested query stays inside the
        // route parameter.
        assertTrue(client.shouldOverrideUrlLoading(web, "goto://webview/icon?title=%E5%88%86%E4%BA%AB&route="
                + Uri.encode(share)));
        TextView right = ((TitleBar) page.findViewById(R.id.titlebar)).getRightView();
        // The right title is set after the link has been handled, so it is polled rather than read
        // at once.
        AppRun.until("the right title", () -> "分享".contentEquals(right.getText()));
        right.performClick();
        // Clicking the button runs the stored share route, which opens a second web page on the
        // privacy URL.
        WebViewActivity second = AppRun.next(WebViewActivity.class);
        assertEquals(privacy, loaded(second, R.id.webView));

        // The js route acts on the top page, and its WebView receives the script as a javascript:
        // URL through loadUrl.
        RouteUtils.parseStr("goto://webview/js?data=onShare()");
        AppRun.until("the script", () -> "javascript:onShare()".equals(loaded(second, R.id.webView)));
    }

    /** W03: the woven hook puts the login's cookies into the WebView before a page loads; both aspects are woven. */
    @Test
    public void hookSyncsCookiesBeforeLoadUrl() {
        home("13800000022");
        // Every cookie is cleared first, so the uid and umd cookies checked below can only have
        // been written by the hook while the page opened.
        CookieManager.getInstance().removeAllCookies(null);
        assertNull(CookieManager.getInstance().getCookie(BackendServer.baseUrl()));
        RouteUtils.parseStr("goto://web?url=" + Uri.encode(BackendServer.baseUrl() + "other/eula"));
        AppRun.next(WebViewActivity.class);
        String cookies = CookieManager.getInstance().getCookie(BackendServer.baseUrl());
        assertTrue(cookies, cookies.contains("uid=") && cookies.contains("umd="));
        // Aspects.aspectOf throws when an aspect is not bound, so these two calls fail the test
        // unless both aspects are woven.
        assertNotNull(Aspects.aspectOf(WebViewHook.class));
        assertNotNull(Aspects.aspectOf(KsyShortVideoBugFix.class));
    }

    /** W04: the weblayer route lays a full-screen web layer over the current screen; webview/close takes it off. */
    @Test
    public void webLayerOpensOverTheScreenAndCloses() {
        HomeActivity home = home("13800000023");
        String url = BackendServer.baseUrl() + "other/treaty";
        RouteUtils.parseStr("goto://weblayer?url=" + Uri.encode(url));
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // A one-element array lets the lambda store the layer it finds, because a lambda can
        // capture only effectively final locals.
        FullScreenWebViewDialog[] layer = new FullScreenWebViewDialog[1];
        // Each poll scans the direct children of the decor view, where the layer is added over the
        // current screen. The wait ends only once a layer is found and reports that it is showing.
        AppRun.until("the web layer", () -> {
            for (int i = 0; i < decor.getChildCount(); i++) {
                if (decor.getChildAt(i) instanceof FullScreenWebViewDialog) {
                    layer[0] = (FullScreenWebViewDialog) decor.getChildAt(i);
                }
            }
            return layer[0] != null && layer[0].isShow();
        });
        assertEquals(url, shadowOf((WebView) layer[0].findViewById(R.id.fullScreentTransparent)).getLastLoadedUrl());
        RouteUtils.parseStr("goto://webview/close");
        // The same layer object is polled until it reports that it is no longer shown.
        AppRun.until("the layer to close", () -> !layer[0].isShow());
    }

    /**
     * W06: the about page's terms open in the upload web page under their title; the page's file input is
     * answered with the picture the selector gives, or with nothing when it is cancelled.
     */
    @Test
    public void uploadPageAnswersFileInputFromPictureSelector() {
        // Settings, then About, then Terms of Service, matched by their on-screen text.
        AppRun.clickText(settings(home("13800000024")), "关于");
        AppRun.clickText(AppRun.next(AboatActivity.class), "服务条款");
        UpLoadFileWebViewActivity page = AppRun.next(UpLoadFileWebViewActivity.class);
        assertEquals("服务条款", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(BackendServer.baseUrl() + "other/eula", shadowOf(web).getLastLoadedUrl());

        Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> input = uris -> answer[0] = uris;
        // A true return means the client will answer the callback later; the call starts the
        // picture selector activity checked next.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null));
        assertEquals("com.luck.picture.lib.PictureSelectorActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        LocalMedia picked = new LocalMedia();
        picked.setPath("/sdcard/DCIM/a.jpg");
        // Stands in for the selector's result by calling its static listener directly with one
        // picked image.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        // The picked path is handed back to the page as a file URI.
        assertEquals(Uri.parse("file:///sdcard/DCIM/a.jpg"), answer[0][0]);

        // Set to a non-null empty array so that the null asserted after the cancel shows the
        // callback was really answered.
        answer[0] = new Uri[0];
        AppRun.idle(1000);
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null));
        PictureSelectionConfig.listener.onCancel();
        // A cancelled selector answers the page's input with null.
        assertNull(answer[0]);
    }

    /**
     * U02: Mine's recharge and recharge-gift open the backend's recharge page with the user's balance, the noble
     * icon its noble page; their orders stay unpaid.
     */
    @Test
    public void rechargeAndNoblePagesComeFromTheBackendAndStayUnpaid() throws IOException {
        HomeActivity home = mine(home("13800000025"));
        AppRun.click(home, R.id.tvCharge);
        String charge = loaded(AppRun.next(WebViewActivity.class), R.id.webView);
        assertEquals(BackendServer.baseUrl() + "wcq", charge);
        // A new account's balance is 0. The page body comes from fetch because the shadow WebView
        // never renders it.
        assertTrue(fetch(charge).contains("当前余额：0 钻石"));
        // The order page under the charge URL reports the order as unpaid.
        assertTrue(fetch(charge + "/order").contains("订单未支付"));

        AppRun.idle(1500);
        AppRun.click(home, R.id.chargeGiftLayout);
        String gift = loaded(AppRun.next(WebViewActivity.class), R.id.webView);
        assertTrue(fetch(gift).contains("当前余额：0 钻石"));

        AppRun.idle(1500);
        ((RecyclerView) home.findViewById(R.id.mineFirstMenu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        String noble = loaded(AppRun.next(WebViewActivity.class), R.id.webView);
        assertEquals(BackendServer.baseUrl() + "shop/noble", noble);
        assertTrue(fetch(noble + "/order").contains("订单未支付"));
    }

    /** U13: under app-market review the settings page shows delete-account, which opens the backend's page. */
    @Test
    public void deleteAccountPageOpensFromSettings() throws IOException {
        // Review mode on the stub store makes the delete-account entry appear. The finally block
        // turns it off again even when an assertion fails.
        BackendServer.store().appMarketReview = true;
        try {
            SettingActivity settings = settings(home("13800000026"));
            AppRun.clickText(settings, "注销账号");
            String url = loaded(AppRun.next(WebViewActivity.class), R.id.webView);
            assertTrue(fetch(url).contains("注销账号"));
        } finally {
            BackendServer.store().appMarketReview = false;
        }
    }
}
