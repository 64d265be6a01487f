// Stands in for the app's own WebSocket server (msg.WebSocketClient connects to it at the socket_host and socket_port
// settings), which can't be had here. A small working replacement on AndroidAsync's own WebSocket server: a client
// logs in with {"type":"login","uid":..} and gets back its login values (ip, port, udid, token); {"type":"notify",
// "uid":from,"recv":to} reaches the recv user's sockets as {"type":"notify","uid":from,"total":n} (n: notices
// that user got); {"type":"heart"} is counted; send(uid, json) pushes any message (kickout, autovideo, ...) to a user.
//
// Start: SocketServer.start() (port 18081) or start(port); stop() ends it.
package stub.socket;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SocketServer {
    public static final int DEFAULT_PORT = 18081;

    private static SocketServer running;

    private final AsyncHttpServer http = new AsyncHttpServer();
    private final Map<String, List<WebSocket>> byUid = new HashMap<String, List<WebSocket>>();
    private final Map<String, Integer> notices = new HashMap<String, Integer>();
    private final List<String> received = new ArrayList<String>();
    private int logins;
    private int hearts;

    private SocketServer(int port) {
        http.websocket("/.*", null, new AsyncHttpServer.WebSocketRequestCallback() {
            @Override
            public void onConnected(final WebSocket ws, com.koushikdutta.async.http.server.AsyncHttpServerRequest request) {
                ws.setStringCallback(new WebSocket.StringCallback() {
                    @Override
                    public void onStringAvailable(String s) {
                        receive(ws, s);
                    }
                });
            }
        });
        http.listen(AsyncServer.getDefault(), port);
    }

    public static synchronized SocketServer start() {
        return start(DEFAULT_PORT);
    }

    public static synchronized SocketServer start(int port) {
        stop();
        running = new SocketServer(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop();
            running = null;
        }
    }

    private synchronized void receive(WebSocket ws, String text) {
        received.add(text);
        try {
            JSONObject o = new JSONObject(text);
            String type = o.optString("type");
            String uid = o.optString("uid");
            if ("login".equals(type)) {
                List<WebSocket> list = byUid.get(uid);
                if (list == null) {
                    byUid.put(uid, list = new ArrayList<WebSocket>());
                }
                list.add(ws);
                logins++;
                ws.send(new JSONObject().put("type", "login").put("uid", uid).put("ip", "127.0.0.1")
                        .put("port", String.valueOf(DEFAULT_PORT)).put("udid", "udid-" + logins)
                        .put("token", "t" + logins).toString());
            } else if ("notify".equals(type)) {
                String recv = o.optString("recv");
                Integer n = notices.get(recv);
                notices.put(recv, n = n == null ? 1 : n + 1);
                send(recv, new JSONObject().put("type", "notify").put("uid", uid).put("total", String.valueOf(n)).toString());
            } else if ("heart".equals(type)) {
                hearts++;
            }
        } catch (JSONException e) {
            // not JSON: only kept in received()
        }
    }

    /** Pushes text to every socket that uid logged in on. */
    public synchronized void send(String uid, String text) {
        List<WebSocket> list = byUid.get(uid);
        if (list != null) {
            for (WebSocket ws : list) {
                if (ws.isOpen()) {
                    ws.send(text);
                }
            }
        }
    }

    public static synchronized SocketServer get() {
        return running;
    }

    /** Every message the clients sent, in order. */
    public synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    public synchronized int hearts() {
        return hearts;
    }
}
