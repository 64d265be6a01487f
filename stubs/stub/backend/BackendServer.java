// Stands in for the app's own backend server (the HTTP API of MainApiServer, ApiHelper, DynamicHostApi and
// UploadHelper, its web pages, its image and upload hosts and the failover host service), which can't be had
// here. A small working replacement on the JDK's own HTTP server: it listens on 127.0.0.1 only, keeps its
// state in memory (Store) and answers the endpoints the app calls.
//
// Wire format: flat JSON with stat (200 = OK) and msg beside the call's own fields. API answers are sent as the
// upper-case hex of the AES/ECB/PKCS5Padding ciphertext of the UTF-8 JSON (key: the UTF-8 bytes of
// "zidanlive2023key"), as text/plain; web pages, images and upload answers are plain. The session is the uid and
// umd cookies that login, register and oauth set and logout clears.
//
// Start: BackendServer.start() (port 18080) or start(port) (0 = any free port) in-process, stop() to end;
// main(args) with an optional port argument for a shell.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    /** The key string that the app's DecryptInterceptor uses too. */
    static final String KEY = "zidanlive2023key";
    static final Logger LOG = Logger.getLogger("stub.backend");

    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer that is not the encrypted JSON of an API call. */
    static final class Raw {
        final byte[] body;
        final String type;
        final boolean encrypt;
        final int code;

        Raw(int code, String type, byte[] body, boolean encrypt) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.encrypt = encrypt;
        }

        static Raw html(String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
                    + "<h2>" + esc(title) + "</h2>" + bodyHtml + "</body></html>";
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), false);
        }

        static Raw plainJson(Object json) {
            return new Raw(200, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8), false);
        }
    }

    /** A refusal: answered as {stat, msg}. */
    static final class Fail extends RuntimeException {
        final int stat;

        Fail(int stat, String msg) {
            super(msg);
            this.stat = stat;
        }
    }

    static Fail fail(String msg) {
        return new Fail(500, msg);
    }

    private BackendServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        AccountApi account = new AccountApi(store);
        LiveApi live = new LiveApi(store);
        FeedApi feed = new FeedApi(store);
        Pages pages = new Pages(store);
        route(account::index, "index");
        route(account::reg, "reg");
        route(account::profile, "profile");
        route(account::home, "home");
        route(account::follow, "atten", "fans");
        route(account::misc, "nearby", "msg", "failover");
        route(live::live, "live");
        route(live::room, "room");
        route(live::share, "share");
        route(live::gift, "gift");
        route(live::tops, "tops");
        route(feed::dynamic, "dynamic");
        route(feed::shortvideo, "shortvideo");
        route(pages::other, "other");
        route(pages::page, "wcq", "task", "shop", "account");
        route(pages::files, "img");
        route(feed::shortvideo, "home/shortvideo");
        LegacyApi legacy = new LegacyApi(store);
        route(legacy::handle, "room/syncservertime", "shortvideo/pay", "live/tops", "live/dayrank", "friend", "shipin");
        http.createContext("/", this::serve);
        http.start();
    }

    /** Routes the paths whose first segment (or which as a whole) is one of keys to h. */
    private void route(Handler h, String... keys) {
        for (String s : keys) routes.put(s, h);
    }

    public static synchronized BackendServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    /** Starts a fresh server (a new, empty Store); port 0 takes any free port (see port()). */
    public static synchronized BackendServer start(int port) throws IOException {
        stop();
        running = new BackendServer(port);
        LOG.info("backend stand-in listening on " + baseUrl());
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    public static synchronized Store store() {
        return running == null ? null : running.store;
    }

    public static synchronized int port() {
        return running == null ? -1 : running.http.getAddress().getPort();
    }

    /** The API host as the app's app_host setting names it: http://127.0.0.1:PORT/ */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    // ------------------------------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void serve(HttpExchange ex) throws IOException {
        Req r = null;
        Object out;
        try {
            r = new Req(ex, store);
            Handler h = routes.containsKey(r.path) ? routes.get(r.path) : routes.get(r.first());
            synchronized (store) {
                r.me = store.session(r.cookie("uid"), r.cookie("umd"));
                if (r.me != null) r.me.lastActive = System.currentTimeMillis();
                out = h == null ? null : h.handle(r);
            }
            if (out == null) out = new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), false);
        } catch (Fail f) {
            out = Json.obj().with("stat", f.stat).with("msg", f.getMessage());
        } catch (Exception e) {
            LOG.log(Level.WARNING, "backend stand-in: " + ex.getRequestURI(), e);
            out = Json.obj().with("stat", 500).with("msg", "服务器错误：" + e);
        }
        if (r != null) {
            for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        }
        Raw raw;
        if (out instanceof Raw) {
            raw = (Raw) out;
        } else {
            Json.Obj body = Json.obj().with("stat", 200).with("msg", "ok");
            body.putAll((Map<String, Object>) out);
            raw = new Raw(200, null, Json.write(body).getBytes(StandardCharsets.UTF_8), true);
        }
        byte[] bytes = raw.body;
        String type = raw.type;
        if (raw.encrypt) {
            bytes = encrypt(bytes).getBytes(StandardCharsets.US_ASCII);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(raw.code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** Upper-case hex of AES/ECB/PKCS5Padding(data) under the shared key. */
    static String encrypt(byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] enc = c.doFinal(data);
            StringBuilder sb = new StringBuilder(enc.length * 2);
            for (byte b : enc) sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------------------------------------------------

    /** One request: its path (without leading and doubled slashes), parameters, files, cookies and caller. */
    static final class Req {
        final HttpExchange ex;
        final String path;
        final String method;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        final Map<String, String> cookies = new HashMap<String, String>();
        final List<String> setCookies = new ArrayList<String>();
        /** This server as the caller reached it, e.g. http://127.0.0.1:18080/ */
        final String base;
        Store.User me;

        Req(HttpExchange ex, Store store) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI();
            String p = uri.getRawPath() == null ? "" : uri.getRawPath();
            // a target with a doubled leading slash ("//tops/rule") reads as a host name and a path
            if (uri.getScheme() == null && uri.getRawAuthority() != null) p = "/" + uri.getRawAuthority() + p;
            p = p.replaceAll("/+", "/");
            while (p.startsWith("/")) p = p.substring(1);
            while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
            this.path = decode(p);
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host) + "/";
            parseForm(ex.getRequestURI().getRawQuery());
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(method) && type != null) {
                byte[] body = readAll(ex.getRequestBody());
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8));
                } else if (type.startsWith("multipart/")) {
                    Multipart.parse(type, body, params, files);
                }
            }
        }

        String first() {
            int slash = path.indexOf('/');
            return slash < 0 ? path : path.substring(0, slash);
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(k), decode(v));
            }
        }

        String cookie(String name) {
            return cookies.get(name);
        }

        String p(String k) {
            return params.get(k);
        }

        String p(String k, String def) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        /** A parameter that the call can't do without. */
        String need(String k) {
            String v = params.get(k);
            if (v == null || v.trim().isEmpty()) throw fail("缺少参数 " + k);
            return v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(p(k, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in caller, or a refusal. */
        Store.User user() {
            if (me == null) throw new Fail(401, "请先登录");
            return me;
        }

        void setCookie(String name, String value, boolean clear) {
            setCookies.add(name + "=" + value + "; Path=/" + (clear ? "; Max-Age=0" : ""));
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }

    static final class Upload {
        final String filename;
        final String type;
        final byte[] data;

        Upload(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** multipart/form-data: string fields into params, file parts into files. */
    static final class Multipart {
        static void parse(String contentType, byte[] body, Map<String, String> params, Map<String, Upload> files) {
            int at = contentType.indexOf("boundary=");
            if (at < 0) return;
            String boundary = contentType.substring(at + 9).trim();
            if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) break;
                int next = indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                if (name != null) {
                    String key = name;
                    for (int n = 1; files.containsKey(key); n++) key = name + "#" + n;
                    if (filename != null) files.put(key, new Upload(filename, type, data));
                    else params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            int at = head.indexOf("; " + key + "=\"");
            if (at < 0) return null;
            int from = at + key.length() + 4;
            int end = head.indexOf('"', from);
            return end < 0 ? null : head.substring(from, end);
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
