package com.welvivel.zidan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.baselib.config.AppConfig;
import com.android.baselib.util.SPUtils;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage;
import com.welvivel.zidan.config.SPConstant;
import com.welvivel.zidan.home.splash.MainActivity;
import com.welvivel.zidan.tool.Utils;
import com.welvivel.zidan.tool.encryption.DecryptInterceptor;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.login.LoginActivityV2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import im.zego.zegoexpress.ZegoExpressEngine;
import io.rong.imlib.IMServer;
import io.rong.imlib.model.Message;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stub.backend.BackendServer;
import stub.backend.Diamonds;

/**
 * Runs the app as a launcher would under Robolectric, against the backend stand-in on the port the
 * app_host setting names: the main looper is run while answers come in from the IO threads.
 */
public final class AppRun {
    private AppRun() {
    }

    /** A fresh backend stand-in (empty store) on the app_host setting's port. */
    public static void backend() {
        retrofitAsOnDevice();
        try {
            BackendServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Call first in each test: Robolectric keeps the app's static state between the tests of one run, so the
     * cookies that an earlier test's login left in memory are dropped here, as a new process would have none.
     */
    public static void fresh() {
        AULiveApplication.removeAllCookie();
    }

    /**
     * Every job test's set-up, as its @Rule: the backend stand-in runs (started by the class's first test; its store
     * lives through the class's tests, or is new for each with newStore()), and what an earlier test of the class
     * left in memory is dropped as a new process would have none: the cookies, ARouter's tables, the IM stand-in's
     * conversations and rooms. agreed(): the privacy dialog was agreed and the guide seen. The backend's port is
     * free again when the class's JVM ends (surefire forks one for each test class).
     */
    public static final class Session extends org.junit.rules.ExternalResource {
        private boolean newStore;
        private boolean agreed;

        public Session newStore() {
            newStore = true;
            return this;
        }

        public Session agreed() {
            agreed = true;
            return this;
        }

        @Override
        protected void before() {
            if (newStore || BackendServer.store() == null) {
                backend();
            }
            fresh();
            freshRouter();
            IMServer.reset();
            if (agreed) {
                AppRun.agreed(true);
            }
        }

        @Override
        protected void after() {
            // answers still on their way land in this test's app, not in the next test's set-up (which has none)
            idle(300);
        }
    }

    /** Runs the main looper (its clock too) until cond holds; fails after 60 s (a loaded machine answers slowly). */
    public static void until(String what, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                if (Boolean.TRUE.equals(cond.call())) {
                    return;
                }
            } catch (Exception e) {
                // not yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for about ms of real and looper time. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        until("an activity to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The privacy dialog agreed before (and the guide seen, when guideSeen), as a returning user's install. */
    public static void agreed(boolean guideSeen) {
        SPUtils.put(SPConstant.KEY_AGREE_PROTOCOL, true);
        SPUtils.put(AppConfig.getApplicationContext(), "first_pref", "isFirst", !guideSeen);
        AULiveApplication.getApp().initTripartite();
    }

    /** An account in the backend stand-in; answers its uid. */
    public static int account(String phone, String password) {
        return BackendServer.store().addAccount(phone, Utils.encryption(password), "user" + phone.substring(7));
    }

    /** Starts the app at its splash screen as the launcher does. */
    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** From the splash, through the login page with phone and password, to Home. */
    public static HomeActivity login(String phone, String password) {
        launch();
        LoginActivityV2 login = next(LoginActivityV2.class);
        ((TextView) login.findViewById(R.id.inputUserName)).setText(phone);
        ((TextView) login.findViewById(R.id.inputPassword)).setText(password);
        login.findViewById(R.id.cbProtocol).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        return next(HomeActivity.class);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /**
     * The HTTP client of a new process: the next request builds it again, and its cookie store loads the cookies
     * saved in this run's application (Robolectric keeps the first test's client, bound to that test's preferences).
     */
    public static void newHttpClient() {
        org.robolectric.util.ReflectionHelpers.setField(
                com.android.baselib.http.config.OkHttpConfig.getInstance(), "okHttpClient", null);
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(
                com.android.baselib.http.factory.ApiFactory.getInstance(), "retrofits")).clear();
    }

    /**
     * ARouter inits once per process and keeps that application in its statics, which a later test's app would
     * reuse (activities started from a dead context): call in @Before so that the app's own init runs again on
     * empty route tables, as in a new process.
     */
    public static void freshRouter() {
        try {
            java.lang.reflect.Field hasInit = com.alibaba.android.arouter.launcher.ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse")
                    .getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The topmost view under root that shows exactly text on screen (a TextView with a size), or null. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && root.getWidth() > 0 && root.getHeight() > 0
                && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the view in the activity's window that shows text (waiting for it to appear). */
    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view under root that shows text (waiting for it to appear). */
    public static void clickText(View root, String text) {
        until("\"" + text + "\" on screen", () -> findText(root, text) != null);
        View v = findText(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Taps v's word as a finger does: once v is shown with a size and its word shows in it or beside it, a touch
     * goes down and up at the word's centre through v's window, so a word beside a shape must pass it on.
     */
    public static void tap(View v, String word) {
        until("\"" + word + "\" shown", () -> v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                && findText((View) v.getParent(), word) != null);
        View shown = findText((View) v.getParent(), word);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getWidth() / 2f;
        float y = at[1] + shown.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (a toast with its own text view too), or null. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Retrofit picks its platform once, by the VM's name: under Robolectric it would take the plain JVM's, which
     * answers Call.enqueue on OkHttp's threads, where a device answers on the main thread. Loads it as on a device
     * (before the app's first request; the name is put back at once).
     */
    public static void retrofitAsOnDevice() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppRun.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Another phone's account, live with its stream and in its room's chat room. */
    public static int liveElsewhere(String phone, String password, String title) {
        int uid = account(phone, password);
        BackendServer.store().goLive(uid, title);
        IMServer.joinChatRoomAs(String.valueOf(uid), String.valueOf(uid));
        ZegoExpressEngine.remoteStream(String.valueOf(uid), String.valueOf(uid), true);
        return uid;
    }

    /** Another phone's user logs in (index/login) and calls the backend stand-in; the answer must be stat 200. */
    public static void callAs(String phone, String password, String path) throws IOException {
        List<Cookie> jar = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor())
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        jar.addAll(cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return jar;
                    }
                }).build();
        for (String p : new String[]{"index/login?account=" + phone + "&pwd=" + Utils.encryption(password), path}) {
            try (Response r = client.newCall(new Request.Builder().url(BackendServer.baseUrl() + p).build()).execute()) {
                String body = r.body().string();
                assertTrue(body, body.contains("\"stat\":200"));
            }
        }
    }

    /** The cmd and data of the room messages of that type waiting for a phone outside this run. */
    public static String received(int uid, String type) {
        StringBuilder sb = new StringBuilder();
        for (Message m : IMServer.waitingFor(String.valueOf(uid))) {
            if (m.getContent() instanceof CustomizeChatRoomMessage) {
                CustomizeChatRoomMessage c = (CustomizeChatRoomMessage) m.getContent();
                if (type.equals(c.type)) sb.append(c.cmd).append(c.data);
            }
        }
        return sb.toString();
    }

    /** A viewer with the diamonds given logs in and enters a live anchor's room through AvActivity's entry call. */
    public static AvActivity watch(String phone, String password, long diamonds) {
        agreed(true);
        Diamonds.credit(account(phone, password), diamonds);
        login(phone, password);
        int anchor = account("137" + phone.substring(3), "anchor");
        BackendServer.store().openRoom(anchor, "room", System.currentTimeMillis());
        AvActivity.enterRoom(String.valueOf(anchor), "", "anchor", "", "0");
        AvActivity room = next(AvActivity.class);
        until("the room entered",
                () -> "1人".contentEquals(((TextView) room.findViewById(R.id.tvAudienceCount)).getText()));
        return room;
    }
}
