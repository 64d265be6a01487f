package com.welvivel.zidan.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.android.baselib.config.AppConfig;
import com.android.baselib.init.LibInit;
import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.receiver.NetChangeListener;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.notify.entity.NotifyEventBusEntity;
import com.welvivel.zidan.paintedeggshell.config.SwitchHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.socket.SocketServer;

@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    @BeforeClass
    public static void servers() {
        SocketServer.start();
    }

    @AfterClass
    public static void stop() {
        SocketServer.stop();
    }

    /** M01: losing the connection reaches the open screens (the network monitor the app starts). */
    @Test
    public void networkLossReachesTheOpenScreen() {
        // Android grants these normal permissions at install; Robolectric grants none, so the monitor that the
        // app's start (LibInit) set up is set up again here once they are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE);
        NetChangeListener.getInstance().init(NetworkUtils.getNetworkType(RuntimeEnvironment.getApplication()));
        AppRun.agreed(true);
        AppRun.account("13800000011", "secret1");
        AppRun.login("13800000011", "secret1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until("the offline notice", () -> "您的网络已断开，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    public static class Notices {
        NotifyEventBusEntity got;

        @Subscribe
        public void on(NotifyEventBusEntity e) {
            got = e;
        }
    }

    /** M02: a first send connects (through the reconnect timer), logs in, keeps a heartbeat and hands notices on. */
    @Test
    public void webSocketConnectsLogsInAndHandsMessagesOn() {
        AppRun.agreed(true);
        int uid = AppRun.account("13800000012", "secret1");
        AppRun.login("13800000012", "secret1");
        WebSocketClient client = WebSocketClient.getInstance();
        client.clearTask();   // no reconnect timer left from an earlier test of this run
        client.mHeartDelay = 200;
        client.sendMsg("{\"type\":\"begin\",\"uid\":\"" + uid + "\"}");
        AppRun.until("the socket login answer", () -> !client.token.isEmpty());
        assertTrue(client.is_open());
        Notices notices = new Notices();
        EventBus.getDefault().register(notices);
        client.doSendNotifyMsg("7", String.valueOf(uid));
        AppRun.until("the notice", () -> notices.got != null);
        assertEquals("7", notices.got.uid);
        assertEquals("1", notices.got.total);
        AppRun.until("a heartbeat", () -> SocketServer.get().hearts() > 0);
        EventBus.getDefault().unregister(notices);
    }

    /** M03: the debug host switcher saves the test host and the environment; the restarted app uses that host. */
    @Test
    public void hostSwitcherChangesTheApiHost() {
        SwitchHost page = Robolectric.buildActivity(SwitchHost.class).setup().get();
        AppRun.clickText(page, "正式线");
        AppRun.clickText(page, "测试线");   // one choice: 正式线 is no longer checked
        assertFalse(((android.widget.RadioButton) page.findViewById(R.id.release)).isChecked());
        AppRun.clickText(page, "自定义地址");
        AppRun.until("the host fields", () -> page.findViewById(R.id.customTestHost).isShown());
        ((EditText) page.findViewById(R.id.customTestHost)).setText("http://127.0.0.1:18080/test/");
        AppRun.clickText(page, "保存");
        assertEquals("test", SPUtils.get("environment", ""));
        LibInit.init(AULiveApplication.getApp());   // what the relaunch runs first
        assertEquals("http://127.0.0.1:18080/test/", AppConfig.getAppHost());
    }
}
