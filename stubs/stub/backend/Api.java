// Stands in for the app's own backend server (part of it): what the backend stand-in's endpoint groups share,
// the JSON views of users and rooms and the paging rule.
package stub.backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract class Api {
    static final int PAGE_SIZE = 20;
    final Store s;

    Api(Store s) {
        this.s = s;
    }

    /** page 0 and 1 are the first page; page n (n > 1) starts at item (n - 1) * size. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page - 1) * size;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static <T> List<T> page(List<T> all, BackendServer.Req r) {
        return page(all, r.i("page", 0), PAGE_SIZE);
    }

    /** The full URL of a stored path below the image host (or a URL as it is). */
    static String img(BackendServer.Req r, String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return r.base + "img/" + path;
    }

    /** The last path segment of a dynamic's listed picture (its feed size); the URL without it is the picture. */
    static final String FEED_SIZE = "/feed";

    static String face(BackendServer.Req r, Store.User u) {
        return img(r, u.face.isEmpty() ? "face/default.png" : u.face);
    }

    /** Where a live room's stream is played and pushed (the RTC stand-in's address, named after the anchor). */
    static String playUrl(BackendServer.Req r, int anchor) {
        return "rtmp://" + host(r) + "/live/" + anchor;
    }

    static String host(BackendServer.Req r) {
        String h = r.base.substring("http://".length(), r.base.length() - 1);
        int colon = h.lastIndexOf(':');
        return colon > 0 ? h.substring(0, colon) : h;
    }

    static long seconds(long ms) {
        return ms / 1000;
    }

    Store.User mustUser(String uid) {
        Store.User u = s.user(uid);
        if (u == null) throw BackendServer.fail("用户不存在");
        return u;
    }

    boolean isLive(int uid) {
        return s.liveRoom(uid) != null;
    }

    /** The short form of a user that lists carry. */
    Json.Obj brief(BackendServer.Req r, Store.User u) {
        return Json.obj().with("uid", u.id()).with("nickname", u.nickname).with("face", face(r, u))
                .with("grade", u.grade()).with("newnoble", 0).with("noble", 0).with("sex", u.sex)
                .with("signature", u.signature).with("goodid", u.goodid).with("is_live", isLive(u.uid) ? 1 : 0);
    }

    /** The profile form (login answers, launch sync, home page). */
    Json.Obj profile(BackendServer.Req r, Store.User u) {
        Json.Obj o = brief(r, u);
        int grade = u.grade();
        o.with("tag", u.tag).with("diamond", u.diamond).with("exp_value", u.sendDiamond)
                .with("recv_diamond", u.recvDiamond).with("send_diamond", u.sendDiamond)
                .with("atten_total", s.following(u.uid).size()).with("fans_total", s.fans(u.uid).size())
                .with("city", u.city).with("prov", u.prov).with("birthday", u.birthday)
                .with("age", age(u.birthday)).with("xingzuo", zodiac(u.birthday))
                .with("next_cha", Store.gradeFloor(grade + 1) - u.sendDiamond);
        int dyn = 0;
        for (Store.Post p : s.dynamics) if (!p.deleted && p.uid == u.uid) dyn++;
        int vid = 0;
        for (Store.Post p : s.videos) if (!p.deleted && p.uid == u.uid) vid++;
        o.with("dynamic_total", dyn).with("shortvideo_total", vid);
        if (isLive(u.uid)) o.with("url", playUrl(r, u.uid));
        return o;
    }

    /** A live room as the home lists carry it. */
    Json.Obj roomItem(BackendServer.Req r, Store.Room room) {
        Store.User a = s.users.get(room.anchor);
        Json.Obj o = brief(r, a);
        o.with("url", playUrl(r, room.anchor)).with("title", room.title).with("city", room.city)
                .with("pic", face(r, a)).with("time", String.valueOf(seconds(room.start)))
                .with("total", String.valueOf(room.members.size())).with("income", room.income)
                .with("is_pk", s.pkOf(room.anchor) != null ? 1 : 0).with("badges", new ArrayList<Object>())
                .with("hot_order", 0);
        return o;
    }

    /** One entry of a contribution / rank list (TopRankEntity). */
    Json.Obj rankEntry(BackendServer.Req r, Store.User u, long total) {
        return brief(r, u).with("total", total).with("consume_diamond", total);
    }

    /** The gifts' top senders to an anchor since a time, as TopRankEntity entries. */
    List<Object> contributors(BackendServer.Req r, int anchor, long since, int max) {
        Map<Integer, Long> t = s.totals(since, true, anchor);
        List<Object> out = new ArrayList<Object>();
        for (Integer uid : Store.ranked(t)) {
            if (out.size() == max) break;
            out.add(rankEntry(r, s.users.get(uid), t.get(uid)));
        }
        return out;
    }

    static int age(String birthday) {
        int[] ymd = ymd(birthday);
        if (ymd == null) return 0;
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - ymd[0];
        int m = now.get(Calendar.MONTH) + 1;
        if (m < ymd[1] || (m == ymd[1] && now.get(Calendar.DAY_OF_MONTH) < ymd[2])) age--;
        return Math.max(0, age);
    }

    static String zodiac(String birthday) {
        int[] ymd = ymd(birthday);
        if (ymd == null) return "";
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
                "天蝎座", "射手座", "摩羯座"};
        int[] firstDay = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int m = ymd[1];
        return ymd[2] < firstDay[m - 1] ? names[m - 1] : names[m];
    }

    static int[] ymd(String date) {
        if (date == null) return null;
        String[] p = date.trim().split("[-/.]");
        if (p.length != 3) return null;
        try {
            int[] v = {Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
            return v[1] >= 1 && v[1] <= 12 && v[2] >= 1 && v[2] <= 31 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> out = new ArrayList<T>(l);
        Collections.reverse(out);
        return out;
    }

    /** "uid" (or key) parameters that are a valid, existing user other than the caller. */
    Store.User other(BackendServer.Req r, String key) {
        Store.User u = mustUser(r.need(key));
        if (u.uid == r.user().uid) throw BackendServer.fail("不能对自己操作");
        return u;
    }
}
