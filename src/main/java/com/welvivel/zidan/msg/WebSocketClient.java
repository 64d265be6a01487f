/*
 * Keeps one app-wide WebSocket connection to the host and port taken from resources, dispatching
 * incoming JSON on the event bus and sending outgoing text. init connects only while the network
 * is up; on success it cancels any reconnect timer, hooks message and close handlers, sends a
 * login message with the current uid and starts a heartbeat thread. When the socket closes or a
 * send fails, the heartbeat stops and a repeating timer calls close and init until a connection
 * succeeds and clearTask cancels it. isCancelTimer allows at most one reconnect schedule at a
 * time.
 */
package com.welvivel.zidan.msg;

import android.content.Context;
import android.os.PowerManager;

import com.android.baselib.config.AppConfig;
import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.event.EventBusUtil;
import com.talvalia.utils.Trace;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.notify.entity.NotifyEventBusEntity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WebSocketClient {
    /**
     * Filled from the server's login reply and compared with kickout messages to decide whether
     * this session is the one meant.
     */
    public String ip = "";
    public String port = "";
    public String udid = "";
    public String token = "";
    /**
     * Heartbeat interval in milliseconds: 30000.
     */
    public int mHeartDelay = 1000 * 30;
    /**
     * Read from resources when the class loads, so the application context must already exist.
     */
    public static String socketHost = AppConfig.getApplicationContext().getString(R.string.socket_host);
    public static String socketPort = String.valueOf(AppConfig.getApplicationContext().getResources().getInteger(R.integer.socket_port));

    private WebSocket webSocket;
    Thread heartThread;
    /**
     * True means no reconnect schedule is active; startReconnectTask schedules only when it is
     * true and then clears it.
     */
    private boolean isCancelTimer = true;
    private Timer reconnectTime = new Timer();
    /**
     * Used both as the close handler's first delay and as the repeat period of every reconnect
     * schedule.
     */
    private int connectTime = 1000 * 30;   //重连时间
    private TimerTask reconnectSchedule= null;

    private static WebSocketClient webSocketClient;

    private WebSocketClient() {
    }
    public static WebSocketClient getInstance() {
        if (webSocketClient == null) {
            webSocketClient = new WebSocketClient();
        }
        return webSocketClient;
    }

    /**
     * 检查网络，没有网络时取消重连定时器
     */
    public void init() {

        if (NetworkUtils.isConnected(AppConfig.getApplicationContext())) {
            // The host must carry a scheme; otherwise init neither connects nor schedules a retry.
            if (socketHost != null && socketHost.contains("://")) {
                // The URL is the host, a colon and the port, with no subprotocol.
                AsyncHttpClient.getDefaultInstance().websocket(socketHost + ":" + socketPort, (String) null, new AsyncHttpClient.WebSocketConnectCallback() {
                    @Override
                    public void onCompleted(Exception ex, WebSocket ws) {
                        // A failed attempt leaves the reconnect timer running, which tries again.
                        if (ex != null) {
                            Trace.d("WebSocketClient connect Exception:" + ex.getMessage());
                            return;
                        }
                        // A successful connect stops the retries before the new socket is stored.
                        clearTask();
                        webSocket = ws;
                        ws.setStringCallback(new WebSocket.StringCallback() {
                            @Override
                            public void onStringAvailable(String s) {
                                handleCustomMsg(s);
                            }
                        });
                        ws.setClosedCallback(new CompletedCallback() {
                            @Override
                            public void onCompleted(Exception e) {
                                shutdownheart();
                                startReconnectTask(connectTime);
                            }
                        });
                        // The login message is sent only when a user is known, so the server can
                        // tie the socket to that uid.
                        if (AULiveApplication.getUserInfo() != null) {
                            sendMsg("{\"type\":\"login\",\"uid\":\"" + AULiveApplication.getUserInfo().getUid() + "\"}");
                        }
                        // Stops any heartbeat left from an earlier connection so each socket has
                        // only one.
                        shutdownheart();
                        heartThread = new HeartThread();
                        heartThread.start();
                    }
                });
            }
        } else {
            Trace.d("WebSocketClient Exception+没有网络,不重连");
            // Without a network the pending retries are cancelled instead of kept running.
            clearTask();
        }
    }

    private void showKickoutDialog() {
    }


    /**
     * 处理接收到的自定义消息
     * @param content
     */
    public void handleCustomMsg(String content) {

        try {
            JSONObject obj = new JSONObject(content);
            String type = obj.optString("type");
            String roomid = obj.optString("roomid");

            // Saves this session's identity from the login reply; the message is still posted as a
            // WebSocketReceiveEvent below.
            if ("login".equals(type)) {
                obj.optString("uid");
                ip = obj.optString("ip");
                port = obj.optString("port");
                udid = obj.optString("udid");
                token = obj.optString("token");

            } else if ("kickout".equals(type)) {
                obj.optString("uid");
                String ipReceive = obj.optString("ip");
                String portReceive = obj.optString("port");
                String udidReceive = obj.optString("udid");

                // The connection closes only when ip, port and udid all match the saved login
                // values.
                if (ipReceive.equals(ip) && port.equals(portReceive)) {
                    if (udidReceive != null && udidReceive.equals(udid)) {
                        showKickoutDialog();
                        close();
                    }
                }
            } else if ("autovideo".equals(type)) {
                // With the screen off, autovideo messages are dropped; with it on they are posted
                // like other types.
                PowerManager pm = (PowerManager) AppConfig.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                if (!pm.isScreenOn()) {
                    return;
                }
            }

            // Notify messages go out only as NotifyEventBusEntity with sender uid and count.
            if ("notify".equals(type)) {
                String fromUid = obj.optString("uid");
                String total = obj.optString("total");
                EventBusUtil.sendEvent(new NotifyEventBusEntity(fromUid, total));
                return;
            }

            // Every other type, including login and kickout, reaches subscribers with the raw
            // text, type and room id.
            EventBusUtil.sendEvent(new WebSocketReceiveEvent(content, type, roomid));


        } catch (Exception e) {
            Trace.d("handleCustomMsg Exception:" + e.getMessage());
        }
    }


    /**
     * 发送websocket数据
     *
     * @param json_s
     */
    public void sendMsg(String json_s) {
        try {
            Trace.d("WebSocketClient json_s:" + json_s);
            // With no socket yet, the call throws, which is caught and starts an immediate
            // reconnect with delay 0.
            webSocket.send(json_s);
        } catch (Exception e) {
            Trace.d("sendMsg Exception:" + e.getMessage());
            startReconnectTask();
        }
    }



    /**
     * 关闭连接
     */
    public synchronized void  close() {
        Trace.d("WebSocketClient close() ");
        try {
            if (webSocket != null) {
                Trace.d("WebSocketClient close() webSocket.isOpen():" + webSocket.isOpen());
            }
            // Without a network the method returns at once, leaving the socket and heartbeat as
            // they are.
            if (!NetworkUtils.isConnected(AppConfig.getApplicationContext())) {
                Trace.d("WebSocketClient close() 没有网络");
                return;
            }
            if (webSocket != null && webSocket.isOpen()) {
                webSocket.close();
            }
            shutdownheart();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止心跳
     */
    private synchronized void shutdownheart() {
            if (heartThread != null) {
                heartThread.interrupt();
                heartThread = null;
            }
    }

    /**
     * run is synchronized because wait needs this thread's monitor.
     */
    public class HeartThread extends Thread {
        @Override
        public synchronized void run() {
            // Every mHeartDelay ms while the socket is open; shutdownheart interrupts the wait.
            try {
                while (!isInterrupted() && is_open()) {
                    wait(mHeartDelay);
                    if (is_open()) {
                        webSocket.send("{\"type\":\"heart\"}");
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }
    }

    /**
     * 连接断开 开启定时器 进行重连
     *
     */
    public synchronized void startReconnectTask(int time_delay) {
        if(!isCancelTimer){
            return;
        }
        isCancelTimer = false;
        // A cancelled Timer cannot take new tasks, and clearTask drops it, so a fresh one is made
        // here.
        if (reconnectTime == null) {
            reconnectTime =  new Timer();
        }
        Trace.d("打开定时器 startReconnectTask");

        // Each run closes whatever is left and connects again.
        reconnectSchedule =new TimerTask() {
            @Override
            public void run() {
                close();
                init();
            }
        };
        // The first attempt runs after time_delay and then every connectTime, e.g. after a close,
        // at 30 s, 60 s and so on, until clearTask.
        reconnectTime.schedule(reconnectSchedule,time_delay,connectTime);
    }

    public void startReconnectTask() {
        startReconnectTask(0);
    }

    public synchronized void clearTask() {
        isCancelTimer = true;
        if (reconnectTime != null) {
            Trace.d("取消定时器");
            reconnectTime.cancel();
            reconnectTime = null;
        }
    }

    /**
     * False until the first successful connect sets the socket.
     */
    public boolean is_open() {
        if (webSocket == null) {
            return false;
        }
        return webSocket.isOpen();
    }


    /**
     * 发送纯粹消息提醒
     * @param uid 发送人
     * @param recive_uid 接受人
     */
    public void doSendNotifyMsg(String uid, String recive_uid) {
        // recv is inserted without quotes, e.g. uid "5" and receiver "9" give
        // {"uid":"5","type":"notify","recv":9}.
        String mstr = "{\"uid\":\"" + uid
                + "\",\"type\":\"notify\",\"recv\":" + recive_uid
                + "}";
        sendMsg(mstr);
    }
}
