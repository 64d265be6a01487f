// Stands in for the app's own backend server (part of it): the in-memory state of the backend stand-in
// (accounts, sessions, its own SMS gateway, follows, blacklist, reports, live rooms, gifts, dynamics, short videos,
// uploaded files). Nothing here credits an account (test code may: src/test's stub.backend.Diamonds). smsLog() is the
// SMS gateway's outbox; uidForImToken() and block/unblock/isBlocked/blacklist are there for the IM stand-in.
package stub.backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {
    /** A live room's anchor that has not been heard from for this long counts as gone. */
    static final long ROOM_TIMEOUT_MS = 5 * 60 * 1000L;
    static final long PK_INVITE_MS = 30 * 1000L;
    /** The app-market review flag (profile's andsh): on, the app shows what review needs, e.g. account deletion. */
    public volatile boolean appMarketReview;
    static final long PK_LENGTH_MS = 5 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final class User {
        public final int uid;
        String phone;
        String pwd;
        String openid;
        String nickname;
        String face = "";
        String signature = "";
        String birthday = "";
        String city = "";
        String prov = "";
        String tag = "";
        /** The special ID (靓号) the user was given; none by default. */
        String goodid = "";
        int sex;
        boolean hasPos;
        double lat;
        double lng;
        long lastActive = System.currentTimeMillis();
        long diamond;
        long recvDiamond;
        long sendDiamond;
        String imToken;
        int hidePk;
        int authStatus;
        String authVideo = "";
        final Map<Integer, Integer> backpack = new HashMap<Integer, Integer>();

        User(int uid) {
            this.uid = uid;
            this.nickname = "用户" + uid;
        }

        String id() {
            return String.valueOf(uid);
        }

        int grade() {
            return Store.grade(sendDiamond);
        }
    }

    static final class Room {
        final int anchor;
        final String title;
        final String city;
        final long vdoid;
        long start = System.currentTimeMillis();
        long lastPing = start;
        long end;
        boolean live = true;
        long income;
        int newFans;
        /** Members now in the room, with the time each was last heard from. */
        final Map<Integer, Long> members = new LinkedHashMap<Integer, Long>();
        final Set<Integer> seen = new HashSet<Integer>();
        final Set<Integer> gagged = new LinkedHashSet<Integer>();
        final Set<Integer> kicked = new HashSet<Integer>();

        Room(int anchor, String title, String city, long vdoid) {
            this.anchor = anchor;
            this.title = title;
            this.city = city;
            this.vdoid = vdoid;
        }
    }

    static final class Pk {
        final int a;
        final int b;
        long start;
        long expires;
        boolean accepted;
        boolean ended;
        final Map<Integer, Map<Integer, Long>> senders = new HashMap<Integer, Map<Integer, Long>>();

        Pk(int a, int b) {
            this.a = a;
            this.b = b;
        }

        int other(int uid) {
            return uid == a ? b : a;
        }

        long recv(int anchor) {
            long sum = 0;
            Map<Integer, Long> m = senders.get(anchor);
            if (m != null) for (long v : m.values()) sum += v;
            return sum;
        }
    }

    static final class Mic {
        final int anchor;
        final int uid;
        boolean accepted;
        boolean publishing;

        Mic(int anchor, int uid) {
            this.anchor = anchor;
            this.uid = uid;
        }
    }

    static final class GiftRecord {
        final int from;
        final int to;
        final int giftId;
        final int count;
        final long amount;
        final long time = System.currentTimeMillis();

        GiftRecord(int from, int to, int giftId, int count, long amount) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.count = count;
            this.amount = amount;
        }
    }

    /** A dynamic (type 0 text, 1 pictures, 2 video) or a short video (type 2). */
    static final class Post {
        final int id;
        final int uid;
        final int type;
        final long time = System.currentTimeMillis();
        String title = "";
        final List<String> pics = new ArrayList<String>();
        String url = "";
        String cover = "";
        String address = "";
        double lat;
        double lng;
        int width;
        int height;
        int playTime;
        int plays;
        int shares;
        boolean deleted;
        /** Diamonds a viewer pays to watch (0 = free), and who has paid (shortvideo/pay). */
        long price;
        final Set<Integer> paid = new HashSet<Integer>();
        final Set<Integer> likes = new LinkedHashSet<Integer>();
        final List<Comment> comments = new ArrayList<Comment>();

        Post(int id, int uid, int type) {
            this.id = id;
            this.uid = uid;
            this.type = type;
        }
    }

    static final class Comment {
        final int id;
        final int uid;
        final String cont;
        final long time = System.currentTimeMillis();
        final Set<Integer> likes = new HashSet<Integer>();

        Comment(int id, int uid, String cont) {
            this.id = id;
            this.uid = uid;
            this.cont = cont;
        }
    }

    static final class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final List<String> smsLog = new ArrayList<String>();
    /** uid → (followed uid → since) */
    private final Map<Integer, LinkedHashMap<Integer, Long>> follows = new HashMap<Integer, LinkedHashMap<Integer, Long>>();
    private final Map<Integer, Set<Integer>> blacklist = new HashMap<Integer, Set<Integer>>();
    final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    /** anchor → the anchor's latest room */
    final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
    /** anchor → managers of the anchor's rooms */
    final Map<Integer, Set<Integer>> managers = new HashMap<Integer, Set<Integer>>();
    final List<Pk> pks = new ArrayList<Pk>();
    final List<Mic> mics = new ArrayList<Mic>();
    final List<GiftRecord> giftLog = new ArrayList<GiftRecord>();
    final List<Post> dynamics = new ArrayList<Post>();
    final List<Post> videos = new ArrayList<Post>();
    final Map<String, Blob> files = new HashMap<String, Blob>();
    /** gift id → the gift's JSON object as the catalog file gives it */
    final Map<Integer, Map<String, Object>> gifts = new LinkedHashMap<Integer, Map<String, Object>>();
    final String giftVersion;
    final String catalogText;
    final List<String> badWords = new ArrayList<String>();
    final int wordListVersion = 1;
    /** The newer app release that index/sync announces as upnew; null while there is none. */
    Json.Obj release;
    private int nextUid = 10001;
    private int nextId = 1;

    @SuppressWarnings("unchecked")
    Store() {
        try {
            catalogText = resource("gifts.json");
            Map<String, Object> cat = (Map<String, Object>) Json.parse(catalogText);
            giftVersion = String.valueOf(cat.get("version"));
            for (Object g : ((Map<String, Object>) cat.get("gifts")).values()) {
                Map<String, Object> gift = (Map<String, Object>) g;
                gifts.put(((Number) gift.get("id")).intValue(), gift);
            }
            for (String w : resource("badwords.txt").split("\n")) {
                if (!w.trim().isEmpty()) badWords.add(w.trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in data files missing", e);
        }
    }

    private static String resource(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) throw new IOException(name + " not on the class path");
        try {
            return new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    int nextId() {
        return nextId++;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Level from the diamonds a user has spent: grade g needs 100 * (g - 1)^2. */
    static int grade(long exp) {
        return 1 + (int) Math.sqrt(exp / 100.0);
    }

    static long gradeFloor(int grade) {
        return 100L * (grade - 1) * (grade - 1);
    }

    // --- accounts ------------------------------------------------------------------------------------------------

    User newUser() {
        User u = new User(nextUid++);
        users.put(u.uid, u);
        return u;
    }

    /** An account as reg/sign makes it (pwdMd5: the md5 hex the app sends); answers its uid. */
    public synchronized int addAccount(String phone, String pwdMd5, String nickname) {
        User u = newUser();
        u.phone = phone;
        u.pwd = pwdMd5.toLowerCase();
        u.nickname = nickname;
        return u.uid;
    }

    User user(String uid) {
        try {
            return uid == null ? null : users.get(Integer.valueOf(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User byOpenid(String key) {
        for (User u : users.values()) if (key.equals(u.openid)) return u;
        return null;
    }

    /** Opens a session for u and answers its umd cookie value. */
    String openSession(User u) {
        String umd = hex(16);
        sessions.put(umd, u.uid);
        return umd;
    }

    void closeSession(String umd) {
        if (umd != null) sessions.remove(umd);
    }

    User session(String uid, String umd) {
        if (uid == null || umd == null) return null;
        Integer owner = sessions.get(umd);
        return owner != null && uid.equals(String.valueOf(owner)) ? users.get(owner) : null;
    }

    /** The SMS gateway: sends (logs) a new 6-digit code for the number and the purpose (1 register, 2 reset). */
    String sendSms(String phone, int type) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(type + ":" + phone, code);
        String line = "SMS to " + phone + ": code " + code + " (type " + type + ")";
        smsLog.add(line);
        BackendServer.LOG.info(line);
        return code;
    }

    /** True once for the code last sent to that number for that purpose. */
    boolean takeSms(String phone, int type, String code) {
        String key = type + ":" + phone;
        if (code == null || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    /** Announces a newer app release (its version name and download address) in index/sync's upnew. */
    public synchronized void publishRelease(String version, String url) {
        release = Json.obj().with("version", version).with("url", url);
    }

    /** The SMS gateway's log, one line per message sent: "SMS to PHONE: code CODE (type T)". */
    public synchronized List<String> smsLog() {
        return new ArrayList<String>(smsLog);
    }

    /** Issues a new IM token for u; answers it as sent on the wire (its first 5 characters moved to the end). */
    String issueImToken(User u) {
        u.imToken = "rc:" + u.uid + ":" + hex(12);
        return wireToken(u);
    }

    static String wireToken(User u) {
        return u.imToken == null ? "" : u.imToken.substring(5) + u.imToken.substring(0, 5);
    }

    /** The uid whose current IM token this is (as the app hands it to the IM SDK), or null. */
    public synchronized Integer uidForImToken(String token) {
        for (User u : users.values()) if (token != null && token.equals(u.imToken)) return u.uid;
        return null;
    }

    /** A short video by uid (already uploaded), watched for price diamonds (0 = free); answers its id. */
    public synchronized int addVideo(int uid, String title, long price) {
        Post p = new Post(nextId(), user(String.valueOf(uid)).uid, 2);
        p.title = title;
        p.url = "shortvideo/" + p.id + ".mp4";
        p.cover = "cover/" + p.id + ".png";
        p.price = price;
        videos.add(p);
        return p.id;
    }

    /** How often a short video was liked and played. */
    public synchronized int[] videoCounts(int id) {
        for (Post p : videos) if (p.id == id) return new int[]{p.likes.size(), p.plays};
        throw new IllegalArgumentException("no video " + id);
    }

    /** A text dynamic by uid with one comment by commenter; answers the dynamic's id. */
    public synchronized int addDynamic(int uid, String title, int commenter, String comment) {
        Post p = new Post(nextId(), user(String.valueOf(uid)).uid, 0);
        p.title = title;
        p.comments.add(new Comment(nextId(), user(String.valueOf(commenter)).uid, comment));
        dynamics.add(p);
        return p.id;
    }

    /** How many liked the first comment of a dynamic. */
    public synchronized int firstCommentLikes(int dynamicId) {
        for (Post p : dynamics) if (p.id == dynamicId) return p.comments.get(0).likes.size();
        throw new IllegalArgumentException("no dynamic " + dynamicId);
    }

    /** A gift worth amount diamonds sent from one user to another now (the rank lists count it). */
    public synchronized void giftSent(int from, int to, long amount) {
        giftLog.add(new GiftRecord(from, to, 0, 1, amount));
    }

    public synchronized long diamonds(int uid) {
        User u = users.get(uid);
        return u == null ? 0 : u.diamond;
    }

    // --- private messages: below imTokenGrade each message costs imTokenPrice diamonds (msg/consume) ------------------

    int imTokenGrade;
    int imTokenPrice;

    /** The grade from which private messages are free, and the price of one below it; none by default. */
    public synchronized void setImTokenPrice(int grade, int price) {
        imTokenGrade = grade;
        imTokenPrice = price;
    }

    /** The reports made so far (kind, from, target, reason), oldest first. */
    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<Map<String, Object>>(reports);
    }

    /** The diamonds the user has received in gifts, for test code. */
    public synchronized long received(int uid) {
        User u = users.get(uid);
        return u == null ? 0 : u.recvDiamond;
    }

    // --- follows and blacklist --------------------------------------------------------------------------------------

    public boolean follows(int uid, int target) {
        Map<Integer, Long> m = follows.get(uid);
        return m != null && m.containsKey(target);
    }

    public synchronized void follow(int uid, int target) {
        LinkedHashMap<Integer, Long> m = follows.get(uid);
        if (m == null) follows.put(uid, m = new LinkedHashMap<Integer, Long>());
        if (m.containsKey(target)) return;
        m.put(target, System.currentTimeMillis());
        Room r = rooms.get(target);
        if (r != null && r.live) r.newFans++;
    }

    void unfollow(int uid, int target) {
        Map<Integer, Long> m = follows.get(uid);
        if (m != null) m.remove(target);
    }

    /** The uids uid follows, newest first. */
    List<Integer> following(int uid) {
        List<Integer> out = new ArrayList<Integer>();
        Map<Integer, Long> m = follows.get(uid);
        if (m != null) out.addAll(m.keySet());
        java.util.Collections.reverse(out);
        return out;
    }

    /** The uids that follow uid, newest first. */
    List<Integer> fans(int uid) {
        final Map<Integer, Long> since = new HashMap<Integer, Long>();
        for (Map.Entry<Integer, LinkedHashMap<Integer, Long>> e : follows.entrySet()) {
            Long t = e.getValue().get(uid);
            if (t != null) since.put(e.getKey(), t);
        }
        return ranked(since);
    }

    /** Test code: the certification tag the operators give a user (shown beside the name). */
    public synchronized void setTag(int uid, String tag) {
        users.get(uid).tag = tag;
    }

    public synchronized void block(int uid, int target) {
        Set<Integer> s = blacklist.get(uid);
        if (s == null) blacklist.put(uid, s = new LinkedHashSet<Integer>());
        s.add(target);
        unfollow(uid, target);
        unfollow(target, uid);
    }

    public synchronized void unblock(int uid, int target) {
        Set<Integer> s = blacklist.get(uid);
        if (s != null) s.remove(target);
    }

    public synchronized boolean isBlocked(int uid, int target) {
        Set<Integer> s = blacklist.get(uid);
        return s != null && s.contains(target);
    }

    public synchronized List<Integer> blacklist(int uid) {
        Set<Integer> s = blacklist.get(uid);
        return s == null ? new ArrayList<Integer>() : new ArrayList<Integer>(s);
    }

    void report(String kind, int from, String target, String reason) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("kind", kind);
        m.put("from", from);
        m.put("target", target);
        m.put("reason", reason);
        m.put("time", System.currentTimeMillis());
        reports.add(m);
        BackendServer.LOG.info("report " + m);
    }

    // --- rooms --------------------------------------------------------------------------------------------------

    /** The anchor's room if it is live; a room whose anchor fell silent is closed here. */
    Room liveRoom(int anchor) {
        Room r = rooms.get(anchor);
        if (r == null || !r.live) return null;
        long now = System.currentTimeMillis();
        if (now - r.lastPing > ROOM_TIMEOUT_MS) {
            closeRoom(r);
            return null;
        }
        for (java.util.Iterator<Map.Entry<Integer, Long>> it = r.members.entrySet().iterator(); it.hasNext(); ) {
            if (now - it.next().getValue() > ROOM_TIMEOUT_MS) it.remove();
        }
        return r;
    }

    /** Test code: puts the anchor on the air as live/begin does, the room started at startedMs (lists page by it). */
    public synchronized void openRoom(int anchor, String title, long startedMs) {
        Room r = new Room(anchor, title, "火星", startedMs / 1000);
        r.start = startedMs;
        rooms.put(anchor, r);
    }

    List<Room> liveRooms() {
        List<Room> out = new ArrayList<Room>();
        for (Integer anchor : new ArrayList<Integer>(rooms.keySet())) {
            Room r = liveRoom(anchor);
            if (r != null) out.add(r);
        }
        return out;
    }

    void closeRoom(Room r) {
        r.live = false;
        r.end = System.currentTimeMillis();
        r.members.clear();
        Pk pk = pkOf(r.anchor);
        if (pk != null) pk.ended = true;
        for (java.util.Iterator<Mic> it = mics.iterator(); it.hasNext(); ) {
            Mic m = it.next();
            if (m.anchor == r.anchor) it.remove();
        }
    }

    Set<Integer> managers(int anchor) {
        Set<Integer> s = managers.get(anchor);
        if (s == null) managers.put(anchor, s = new LinkedHashSet<Integer>());
        return s;
    }

    /** The running (accepted, not ended, not expired) PK the anchor is in, or null. */
    Pk pkOf(int anchor) {
        long now = System.currentTimeMillis();
        for (Pk pk : pks) {
            if (pk.accepted && !pk.ended && (pk.a == anchor || pk.b == anchor)) {
                if (now > pk.expires) pk.ended = true;
                else return pk;
            }
        }
        return null;
    }

    /** The latest accepted PK between the two anchors, running or ended. */
    Pk lastPk(int x, int y) {
        for (int i = pks.size() - 1; i >= 0; i--) {
            Pk pk = pks.get(i);
            if (pk.accepted && ((pk.a == x && pk.b == y) || (pk.a == y && pk.b == x))) return pk;
        }
        return null;
    }

    // --- gifts and ranks ---------------------------------------------------------------------------------------

    /** Diamonds per key (sender when bySender, else receiver) over the gifts sent since `since` (ms). */
    Map<Integer, Long> totals(long since, boolean bySender, Integer receiver) {
        Map<Integer, Long> sums = new HashMap<Integer, Long>();
        for (GiftRecord g : giftLog) {
            if (g.time < since || (receiver != null && g.to != receiver)) continue;
            int key = bySender ? g.from : g.to;
            Long old = sums.get(key);
            sums.put(key, (old == null ? 0 : old) + g.amount);
        }
        return sums;
    }

    /** Keys of the totals, largest first. */
    static List<Integer> ranked(final Map<Integer, Long> totals) {
        List<Integer> keys = new ArrayList<Integer>(totals.keySet());
        java.util.Collections.sort(keys, (x, y) -> Long.compare(totals.get(y), totals.get(x)));
        return keys;
    }

    /** Start (ms) of the current period: "hour", "day", "week", "month"; anything else = all time. */
    static long since(String period) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("hour".equals(period)) return c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        if ("day".equals(period)) return c.getTimeInMillis();
        if ("week".equals(period)) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            if (c.getTimeInMillis() > System.currentTimeMillis()) c.add(Calendar.DAY_OF_MONTH, -7);
            return c.getTimeInMillis();
        }
        if ("month".equals(period)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            return c.getTimeInMillis();
        }
        return 0;
    }

    /** 1-based place of key in the ranking of totals, 0 when absent. */
    static int place(Map<Integer, Long> totals, int key) {
        List<Integer> r = ranked(totals);
        return r.indexOf(key) + 1;
    }

    // --- files ------------------------------------------------------------------------------------------------

    /** Stores an uploaded file under dir/ and answers its path below the image host. */
    String saveFile(String dir, String filename, String type, byte[] data) {
        String ext = "";
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0) ext = filename.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
        String path = dir + "/" + hex(8) + ext;
        files.put(path, new Blob(type, data));
        return path;
    }

    // --- rooms, as another member's phone acts on them -----------------------------------------------------------

    /** uid goes live with title, as live/begin does: the room shows in the lists. */
    public synchronized void goLive(int uid, String title) {
        Room old = liveRoom(uid);
        if (old != null) closeRoom(old);
        rooms.put(uid, new Room(uid, title, "火星", System.currentTimeMillis() / 1000));
    }

    /** uid comes into the anchor's live room, as live/enter does. */
    public synchronized void enterRoom(int anchor, int uid) {
        Room r = liveRoom(anchor);
        if (r == null) throw new IllegalStateException(anchor + " is not live");
        r.members.put(uid, System.currentTimeMillis());
        r.seen.add(uid);
    }

    /** The title of the anchor's live room; null when the anchor is not live. */
    public synchronized String liveTitle(int anchor) {
        Room r = liveRoom(anchor);
        return r == null ? null : r.title;
    }

    /** The members now in the anchor's live room (empty when not live). */
    public synchronized Set<Integer> roomMembers(int anchor) {
        Room r = liveRoom(anchor);
        return r == null ? new HashSet<Integer>() : new HashSet<Integer>(r.members.keySet());
    }

    /** from gives the anchor gifts worth amount diamonds in the live room, as gift/send records them. */
    public synchronized void giveInRoom(int from, int anchor, long amount) {
        Room r = liveRoom(anchor);
        if (r == null) throw new IllegalStateException(anchor + " is not live");
        users.get(from).sendDiamond += amount;
        users.get(anchor).recvDiamond += amount;
        giftLog.add(new GiftRecord(from, anchor, gifts.keySet().iterator().next(), 1, amount));
        r.income += amount;
    }

    // --- content for tests ----------------------------------------------------------------------------------------

    /** A dynamic by uid as dynamic/submit stores it: text, or pictures (image bytes) when given; answers its id. */
    public synchronized int addDynamic(int uid, String title, byte[]... pictures) {
        Post p = new Post(nextId(), uid, pictures.length == 0 ? 0 : 1);
        p.title = title;
        for (byte[] pic : pictures) p.pics.add(saveFile("dynamic", "pic.png", "image/png", pic));
        dynamics.add(p);
        return p.id;
    }

    /** A short video by uid as shortvideo/save stores it (the video and cover bytes given); answers its id. */
    public synchronized int addVideo(int uid, String title, byte[] video, byte[] cover) {
        Post p = new Post(nextId(), uid, 2);
        p.title = title;
        p.url = saveFile("shortvideo", "v.mp4", "video/mp4", video);
        p.cover = saveFile("cover", "c.png", "image/png", cover);
        videos.add(p);
        return p.id;
    }

    /** n comments by uid on the short video id, "comment 1" (oldest) to "comment n". */
    public synchronized void addVideoComments(int id, int uid, int n) {
        for (Post p : videos) {
            for (int i = 1; p.id == id && i <= n; i++) p.comments.add(new Comment(nextId(), uid, "comment " + i));
        }
    }

    /** Where uid was last seen (as nearby saves it), the sex and how long ago the user was active. */
    public synchronized void place(int uid, double lat, double lng, int sex, long activeAgoMs) {
        User u = users.get(uid);
        u.lat = lat;
        u.lng = lng;
        u.hasPos = true;
        u.sex = sex;
        u.lastActive = System.currentTimeMillis() - activeAgoMs;
    }

    /** A dynamic's or short video's state: title, address, width, height, likes, comments, shares, deleted. */
    public synchronized Map<String, Object> post(int id) {
        List<Post> all = new ArrayList<Post>(dynamics);
        all.addAll(videos);
        for (Post p : all) {
            if (p.id != id) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("title", p.title);
            m.put("type", p.type);
            m.put("pics", p.pics.size());
            m.put("address", p.address);
            m.put("width", p.width);
            m.put("height", p.height);
            m.put("likes", p.likes.size());
            m.put("comments", p.comments.size());
            m.put("shares", p.shares);
            m.put("deleted", p.deleted);
            return m;
        }
        return null;
    }

    /** The newest dynamic's or short video's id (videos when videos), 0 when none. */
    public synchronized int lastPost(boolean videos) {
        List<Post> all = videos ? this.videos : dynamics;
        return all.isEmpty() ? 0 : all.get(all.size() - 1).id;
    }
}
