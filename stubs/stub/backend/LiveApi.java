// Stands in for the app's own backend server (part of it): live rooms and their lists, room management, PK and
// mic links, sharing, gifts and the rank lists computed from the gifts sent.
package stub.backend;

import com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import io.rong.imlib.IMServer;
import io.rong.imlib.model.Conversation;

final class LiveApi extends Api {
    /** What a loudspeaker message (live/noticeallroom) costs. */
    static final long LOUDSPEAKER_PRICE = 100;
    /** What a barrage (live/barrage) costs. */
    static final long BARRAGE_PRICE = 1;
    static final int NOT_ENOUGH_DIAMONDS = 520;

    LiveApi(Store s) {
        super(s);
    }

    // live/hot, live/news, live/atten, live/recommend, live/search, live/begin, live/enter, live/quit, live/close,
    // live/userlist, live/managelist, live/manage, live/gag, live/kickout, live/report, live/acts,
    // live/noticeallroom, live/barrage
    Object live(BackendServer.Req r) {
        switch (r.path) {
            case "live/hot":
            case "live/news":
            case "live/atten":
                return roomList(r);
            case "live/recommend":
                return recommend(r);
            case "live/search": {
                String word = r.p("word", "").trim().toLowerCase();
                if (word.isEmpty()) throw BackendServer.fail("请输入昵称或ID");
                List<Object> list = new ArrayList<Object>();
                for (Store.User u : s.users.values()) {
                    if (u.id().equals(word) || u.nickname.toLowerCase().contains(word)) {
                        Json.Obj o = brief(r, u);
                        if (isLive(u.uid)) o.with("url", playUrl(r, u.uid));
                        list.add(o);
                    }
                }
                return Json.obj().with("list", page(list, r));
            }
            case "live/begin":
                return begin(r);
            case "live/enter":
                return enter(r);
            case "live/report": {
                Store.User u = mustUser(r.need("liveuid"));
                s.report("user", r.user().uid, u.id(), r.p("type", "0") + " " + r.p("content", ""));
                return Json.obj().with("msg", "举报成功，我们会尽快处理");
            }
            case "live/acts":
                mustUser(r.need("liveuid"));
                return Json.obj().with("acts", acts(r));
            case "live/noticeallroom": {
                Store.User me = r.user();
                Store.User anchor = mustUser(r.need("liveuid"));
                if (r.need("memo").length() > 50) throw BackendServer.fail("喇叭内容不能超过50个字");
                if (me.diamond < LOUDSPEAKER_PRICE) throw new BackendServer.Fail(NOT_ENOUGH_DIAMONDS, "钻石不足，请先充值");
                spend(me, LOUDSPEAKER_PRICE);
                hornToAllRooms(r, me, anchor, r.need("memo"));
                return Json.obj().with("msg", "喇叭已发送").with("diamond", me.diamond).with("grade", me.grade());
            }
            default:
                break;
        }
        // the calls about one room
        Store.User me = r.user();
        Store.User anchor = r.p("liveuid") == null && r.path.equals("live/close") ? me : mustUser(r.need("liveuid"));
        Store.Room room = s.liveRoom(anchor.uid);
        switch (r.path) {
            case "live/quit":
                if (room != null) room.members.remove(me.uid);
                return Json.obj();
            case "live/close": {
                if (anchor != me) throw BackendServer.fail("只有主播可以关闭直播");
                Store.Room last = s.rooms.get(me.uid);
                if (last == null) throw BackendServer.fail("你没有开播");
                if (last.live) s.closeRoom(last);
                return Json.obj().with("msg", "直播已结束").with("title", last.title)
                        .with("total", last.seen.size()).with("income", last.income)
                        .with("time", seconds(last.end - last.start)).with("fans", last.newFans)
                        .with("dayincome", s.totals(Store.since("day"), false, me.uid).getOrDefault(me.uid, 0L));
            }
            case "live/managelist": {
                List<Object> list = new ArrayList<Object>();
                for (Integer uid : s.managers(anchor.uid)) list.add(brief(r, s.users.get(uid)));
                return Json.obj().with("list", list);
            }
            default:
                break;
        }
        if (room == null) throw BackendServer.fail("直播已结束");
        switch (r.path) {
            case "live/userlist": {
                final Map<Integer, Long> given = s.totals(room.start, true, anchor.uid);
                List<Integer> uids = new ArrayList<Integer>(room.members.keySet());
                uids.sort(Comparator.comparingLong((Integer u) -> given.getOrDefault(u, 0L)).reversed());
                List<Object> list = new ArrayList<Object>();
                for (Integer uid : page(uids, r)) list.add(rankEntry(r, s.users.get(uid), given.getOrDefault(uid, 0L)));
                return Json.obj().with("total", room.members.size()).with("list", list);
            }
            case "live/manage": {
                if (anchor != me) throw BackendServer.fail("只有主播可以设置管理员");
                Store.User u = other(r, "user");
                if (r.i("type", 1) == 1) s.managers(me.uid).add(u.uid);
                else s.managers(me.uid).remove(u.uid);
                return Json.obj().with("msg", r.i("type", 1) == 1 ? "已设为管理员" : "已取消管理员")
                        .with("uids", csv(s.managers(me.uid)));
            }
            case "live/gag": {
                Store.User u = target(r, me, anchor, "user");
                if (r.i("type", 0) == 0) room.gagged.add(u.uid);
                else room.gagged.remove(u.uid);
                return Json.obj().with("msg", r.i("type", 0) == 0 ? "已禁言" : "已解除禁言").with("uids", csv(room.gagged));
            }
            case "live/kickout": {
                Store.User u = target(r, me, anchor, "useruid");
                room.members.remove(u.uid);
                room.kicked.add(u.uid);
                return Json.obj().with("msg", "已将" + u.nickname + "踢出直播间").with("uids", csv(room.kicked));
            }
            case "live/barrage": {
                String content = r.need("content");
                if (room.gagged.contains(me.uid)) throw BackendServer.fail("你已被禁言");
                if (me.diamond < BARRAGE_PRICE) throw new BackendServer.Fail(NOT_ENOUGH_DIAMONDS, "钻石不足，请先充值");
                spend(me, BARRAGE_PRICE);
                barrageToRoom(r, me, anchor, content);
                return Json.obj().with("total", room.members.size()).with("income", room.income)
                        .with("diamond", me.diamond).with("grade", me.grade());
            }
            default:
                return null;
        }
    }

    /**
     * The big horn, as the IM server's publish to the chat room of every live room: the room message "dalaba"
     * (app:custom) with the sender, the memo and the room it was sent from, which a tap on it enters.
     */
    private void hornToAllRooms(BackendServer.Req r, Store.User me, Store.User anchor, String memo) {
        Json.Obj horn = brief(r, me).with("type", "dalaba").with("system_content", memo).with("liveuid", anchor.id())
                .with("liveurl", playUrl(r, anchor.uid)).with("liveface", face(r, anchor)).with("target", anchor.nickname);
        byte[] msg = Json.write(Json.obj().with("type", "dalaba").with("uid", me.id()).with("nickname", me.nickname)
                .with("face", face(r, me)).with("data", horn)).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (Store.Room room : s.liveRooms()) {
            io.rong.imlib.IMServer.publishToChatRoom(me.id(), String.valueOf(room.anchor), "app:custom", msg);
        }
    }

    /** The barrage, as the IM server's publish to the room's chat room: the room message "barrage" (app:custom). */
    private void barrageToRoom(BackendServer.Req r, Store.User me, Store.User anchor, String content) {
        Json.Obj barrage = brief(r, me).with("type", "barrage").with("chat_msg", content);
        byte[] msg = Json.write(Json.obj().with("type", "barrage").with("uid", me.id()).with("nickname", me.nickname)
                .with("face", face(r, me)).with("data", barrage)).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        IMServer.publishToChatRoom(me.id(), anchor.id(), "app:custom", msg);
    }

    /** The user a room manager acts on: the caller must be the anchor or a manager, the target not the anchor. */
    private Store.User target(BackendServer.Req r, Store.User me, Store.User anchor, String key) {
        boolean isAnchor = me == anchor;
        if (!isAnchor && !s.managers(anchor.uid).contains(me.uid)) throw BackendServer.fail("你没有管理权限");
        Store.User u = other(r, key);
        if (u == anchor) throw BackendServer.fail("不能对主播操作");
        if (!isAnchor && s.managers(anchor.uid).contains(u.uid)) throw BackendServer.fail("不能对管理员操作");
        return u;
    }

    static String csv(Iterable<Integer> uids) {
        StringBuilder sb = new StringBuilder();
        for (Integer u : uids) sb.append(sb.length() == 0 ? "" : ",").append(u);
        return sb.toString();
    }

    private Object roomList(BackendServer.Req r) {
        List<Store.Room> rooms = s.liveRooms();
        final boolean hot = r.path.equals("live/hot");
        if (r.path.equals("live/atten")) {
            Store.User me = r.user();
            rooms.removeIf(room -> !s.follows(me.uid, room.anchor));
        }
        if (hot) {
            rooms.sort(Comparator.comparingLong((Store.Room x) -> x.income)
                    .thenComparingInt(x -> x.members.size()).thenComparingLong(x -> x.start).reversed());
        } else {
            rooms.sort(Comparator.comparingLong((Store.Room x) -> x.start).reversed());
        }
        List<Json.Obj> items = new ArrayList<Json.Obj>();
        for (int i = 0; i < rooms.size(); i++) {
            Json.Obj o = roomItem(r, rooms.get(i));
            if (hot) o.with("hot_order", i + 1);
            items.add(o);
        }
        // the cursor: the time of the last item the caller holds ("0" = from the top)
        String cursor = r.p("time", "0");
        if (!cursor.equals("0")) {
            int at = -1;
            for (int i = 0; i < items.size(); i++) if (cursor.equals(items.get(i).get("time"))) at = i;
            items = at < 0 ? new ArrayList<Json.Obj>() : items.subList(at + 1, items.size());
        }
        Json.Obj o = Json.obj().with("list", page(items, 1, PAGE_SIZE)).with("gift_version", s.giftVersion);
        if (hot) {
            String rule = AccountApi.enc(r.base + "tops/rule");
            List<Object> adv = new ArrayList<Object>();
            adv.add(Json.obj().with("pic", r.base + "img/adv/rank.png").with("url", r.base + "tops/rule")
                    .with("route", "goto://web?url=" + rule).with("title", "排行榜规则").with("color", "#FF6A5ACD"));
            List<Object> banner = new ArrayList<Object>();
            banner.add(Json.obj().with("pic", r.base + "img/banner/rank.png").with("route", "goto://web?url=" + rule)
                    .with("url", r.base + "tops/rule").with("title", "排行榜规则"));
            o.with("adv", adv).with("banner", banner);
        }
        return o;
    }

    /** Users the caller does not follow yet (live ones first), leaving out the uids already shown. */
    private Object recommend(BackendServer.Req r) {
        List<String> shown = new ArrayList<String>();
        for (String u : r.p("uids", "").split(",")) if (!u.trim().isEmpty()) shown.add(u.trim());
        List<Store.User> pool = new ArrayList<Store.User>();
        for (Store.User u : s.users.values()) {
            if (r.me != null && (u == r.me || s.follows(r.me.uid, u.uid))) continue;
            pool.add(u);
        }
        pool.sort(Comparator.comparingInt((Store.User u) -> isLive(u.uid) ? 0 : 1));
        List<Store.User> fresh = new ArrayList<Store.User>(pool);
        fresh.removeIf(u -> shown.contains(u.id()));
        List<Object> list = new ArrayList<Object>();
        for (Store.User u : page(fresh.isEmpty() ? pool : fresh, 1, 6)) {
            Json.Obj o = brief(r, u);
            if (isLive(u.uid)) o.with("url", playUrl(r, u.uid));
            list.add(o);
        }
        return Json.obj().with("list", list);
    }

    private List<Object> acts(BackendServer.Req r) {
        List<Object> acts = new ArrayList<Object>();
        acts.add(Json.obj().with("title", "排行榜规则").with("img", r.base + "img/act/rank.png")
                .with("pic", r.base + "img/act/rank.png").with("url", r.base + "tops/rule").with("height", 0.6)
                .with("transparent", false));
        return acts;
    }

    private Object begin(BackendServer.Req r) {
        Store.User me = r.user();
        Store.Room old = s.liveRoom(me.uid);
        if (old != null) s.closeRoom(old);
        String title = once(r.p("livetitle", "")).trim();
        if (title.isEmpty()) title = me.nickname + "的直播间";
        String city = once(r.p("addr", ""));
        long vdoid = Long.parseLong(r.p("vdoid", String.valueOf(seconds(System.currentTimeMillis()))));
        Store.Room room = new Store.Room(me.uid, title, city.isEmpty() ? "火星" : city, vdoid);
        s.rooms.put(me.uid, room);
        String url = playUrl(r, me.uid);
        List<Object> words = new ArrayList<Object>();
        List<Object> pictures = new ArrayList<Object>();
        pictures.add(img(r, "word/heart.png"));
        words.add(Json.obj().with("title", "比心").with("url", pictures));
        List<Object> sys = new ArrayList<Object>();
        sys.add("欢迎来到直播间，请遵守直播公约，文明互动。");
        List<Object> acts = acts(r);
        Json.Obj o = Json.obj().with("msg", "开播成功").with("words", words).with("uplive_url", url)
                .with("danmudiamond", LOUDSPEAKER_PRICE).with("barrage_diamond", BARRAGE_PRICE).with("isparsernewsocket", 0)
                .with("isrongyunsendmsg", 1)
                .with("zego", Json.obj().with("is_directcdn", 0).with("appid", "0").with("appsign", "")
                        .with("rtmp_url", url).with("uplive_url", url))
                .with("sys_msg", sys).with("acts", acts).with("act", acts.get(0))
                .with("icons", new ArrayList<Object>());
        return o.with("dayincome", roomFigures(r, me.uid, o));
    }

    /** Puts the anchor's rank places and today's top contributor into o; answers today's income. */
    private long roomFigures(BackendServer.Req r, int anchor, Json.Obj o) {
        o.with("weekrank", Store.place(s.totals(Store.since("week"), false, null), anchor))
                .with("hourrank", Store.place(s.totals(Store.since("hour"), false, null), anchor))
                .with("pkrank", 0);
        List<Object> top = contributors(r, anchor, Store.since("day"), 1);
        if (!top.isEmpty()) o.with("top_one", top.get(0));
        return s.totals(Store.since("day"), false, anchor).getOrDefault(anchor, 0L);
    }

    private Object enter(BackendServer.Req r) {
        Store.User me = r.user();
        Store.User anchor = mustUser(r.need("liveuid"));
        Store.Room room = s.liveRoom(anchor.uid);
        if (room == null) throw BackendServer.fail("直播已结束");
        if (room.kicked.contains(me.uid)) throw BackendServer.fail("你已被踢出该直播间");
        if (me != anchor) {
            room.members.put(me.uid, System.currentTimeMillis());
            room.seen.add(me.uid);
        }
        Json.Obj o = brief(r, anchor).with("liveuid", anchor.id()).with("url", playUrl(r, anchor.uid))
                .with("title", room.title).with("total", room.members.size())
                .with("is_atten", s.follows(me.uid, anchor.uid) ? 1 : 0)
                .with("is_manager", s.managers(anchor.uid).contains(me.uid) ? 1 : 0)
                .with("is_gag", room.gagged.contains(me.uid) ? 1 : 0).with("acts", acts(r));
        o.with("dayincome", roomFigures(r, anchor.uid, o));
        Store.Pk pk = s.pkOf(anchor.uid);
        if (pk != null) o.with("pk", pkData(r, pk, anchor.uid).with("rtmp_url", playUrl(r, pk.other(anchor.uid))));
        for (Store.Mic m : s.mics) {
            if (m.anchor == anchor.uid && m.publishing) o.with("mike", mikeData(r, s.users.get(m.uid)));
        }
        return o;
    }

    /** Form fields that the app URL-encodes itself arrive encoded once more than the form encoding. */
    private static String once(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    private void spend(Store.User u, long amount) {
        u.diamond -= amount;
        u.sendDiamond += amount;
    }

    // room/updatelivestate, room/ping, room/pk (page), room/pkstart, pkaccept, pkreject, pkend, pkresult,
    // room/mikeapply, mikeaccept, mikereject, mikestart, mikeend
    Object room(BackendServer.Req r) {
        if (r.path.equals("room/pk")) return pkPage(r);
        Store.User me = r.user();
        long now = System.currentTimeMillis();
        switch (r.path) {
            case "room/updatelivestate": {
                Store.Room room = s.liveRoom(me.uid);
                if (room == null) throw BackendServer.fail("你没有开播");
                room.lastPing = now;
                return Json.obj();
            }
            case "room/ping": {
                Store.User anchor = r.p("liveuid") == null ? me : mustUser(r.p("liveuid"));
                Store.Room room = s.liveRoom(anchor.uid);
                if (room == null) throw BackendServer.fail("直播已结束");
                if (anchor == me) room.lastPing = now;
                else if (room.members.containsKey(me.uid)) room.members.put(me.uid, now);
                else throw BackendServer.fail("你不在该直播间");
                return Json.obj().with("total", room.members.size()).with("income", room.income);
            }
            case "room/pkstart": {
                Store.User other = other(r, "anchor");
                if (s.liveRoom(me.uid) == null) throw BackendServer.fail("你没有开播");
                if (s.liveRoom(other.uid) == null) throw BackendServer.fail("对方不在直播");
                if (other.hidePk == 1) throw BackendServer.fail("对方已关闭PK");
                if (s.pkOf(me.uid) != null || s.pkOf(other.uid) != null) throw BackendServer.fail("PK进行中");
                Store.Pk pk = new Store.Pk(me.uid, other.uid);
                pk.expires = now + Store.PK_INVITE_MS;
                s.pks.add(pk);
                pkSignal(r, pk, other.uid, "pkinfo", "zegopkapply", Json.obj());
                // the picker page's link (web=1) gets a page; the app's call its JSON
                if (r.p("web") != null) {
                    return BackendServer.Raw.html("PK邀请", "<p>已向" + BackendServer.esc(other.nickname) + "发出PK邀请</p>");
                }
                return Json.obj().with("msg", "PK邀请已发送").with("expired_time", seconds(pk.expires))
                        .with("rtmp_url", playUrl(r, other.uid)).with("result", new ArrayList<Object>());
            }
            case "room/pkaccept":
            case "room/pkreject": {
                Store.User from = other(r, "anchor");
                Store.Pk pk = invite(from.uid, me.uid);
                if (r.path.equals("room/pkreject")) {
                    pk.ended = true;
                    pkSignal(r, pk, from.uid, "pkinfo", "zegopkreject", Json.obj());
                    return Json.obj().with("msg", "已拒绝PK");
                }
                if (s.liveRoom(from.uid) == null || s.liveRoom(me.uid) == null) throw BackendServer.fail("对方不在直播");
                if (s.pkOf(me.uid) != null || s.pkOf(from.uid) != null) throw BackendServer.fail("PK进行中");
                pk.accepted = true;
                pk.start = now;
                pk.expires = now + Store.PK_LENGTH_MS;
                pkSignal(r, pk, from.uid, "pkinfo", "zegopkaccept", Json.obj());
                for (int side : new int[]{pk.a, pk.b}) pkSignal(r, pk, side, "zego_pk_start", null, pkData(r, pk, side));
                return Json.obj().with("msg", "PK开始").with("anchor", from.uid).with("rtmp_url", playUrl(r, from.uid))
                        .with("uplive_url", playUrl(r, me.uid)).with("expired_time", seconds(pk.expires));
            }
            case "room/pkend": {
                Store.User other = mustUser(r.need("anchor"));
                Store.Pk pk = s.pkOf(me.uid);
                if (pk == null || pk.other(me.uid) != other.uid) throw BackendServer.fail("没有进行中的PK");
                pk.ended = true;
                pk.expires = Math.min(pk.expires, now);
                for (int side : new int[]{pk.a, pk.b}) pkSignal(r, pk, side, "zego_pk_result", null, pkData(r, pk, side));
                for (int side : new int[]{pk.a, pk.b}) pkSignal(r, pk, side, "zego_pk_end", null, Json.obj());
                return Json.obj().with("msg", "PK已结束").with("anchor", other.uid);
            }
            case "room/pkresult": {
                Store.User live = mustUser(r.need("liveuid"));
                Store.User other = mustUser(r.need("pkanchor"));
                Store.Pk pk = s.lastPk(live.uid, other.uid);
                if (pk == null) throw BackendServer.fail("没有PK记录");
                s.pkOf(live.uid); // marks an expired PK as ended
                return pkData(r, pk, live.uid);
            }
            case "room/mikeapply": {
                Store.User u = other(r, "uid");
                Store.Room room = s.liveRoom(me.uid);
                if (room == null) throw BackendServer.fail("你没有开播");
                if (!room.members.containsKey(u.uid)) throw BackendServer.fail("对方不在你的直播间");
                for (Store.Mic m : s.mics) if (m.anchor == me.uid && m.accepted) throw BackendServer.fail("已有连麦进行中");
                s.mics.removeIf(m -> m.anchor == me.uid);
                s.mics.add(new Store.Mic(me.uid, u.uid));
                mikeSignal(me, u.uid, "mikeinfo", "zegomikeapply", null);
                return Json.obj().with("msg", "连麦邀请已发送").with("anchor", me.uid);
            }
            case "room/mikeaccept":
            case "room/mikereject": {
                Store.User anchor = other(r, "anchor");
                Store.Mic mic = mic(anchor.uid, me.uid);
                if (r.path.equals("room/mikereject")) {
                    s.mics.remove(mic);
                    mikeSignal(me, anchor.uid, "mikeinfo", "zegomikereject", null);
                    return Json.obj().with("msg", "已拒绝连麦");
                }
                if (s.liveRoom(anchor.uid) == null) throw BackendServer.fail("直播已结束");
                mic.accepted = true;
                return Json.obj().with("msg", "连麦已接通").with("anchor", anchor.uid)
                        .with("rtmp_url", playUrl(r, anchor.uid)).with("uplive_url", playUrl(r, me.uid));
            }
            case "room/mikestart": {
                Store.Mic mic = mic(mustUser(r.need("anchor")).uid, me.uid);
                if (!mic.accepted) throw BackendServer.fail("连麦未接通");
                mic.publishing = true;
                mikeSignal(me, mic.anchor, "zego_mike_start", null, mikeData(r, me));
                return Json.obj().with("msg", "连麦推流成功");
            }
            case "room/mikeend": {
                Store.User anchor = mustUser(r.need("anchor"));
                Store.User u = mustUser(r.need("mikeuid"));
                if (me != anchor && me != u) throw BackendServer.fail("你不在该连麦中");
                s.mics.remove(mic(anchor.uid, u.uid));
                mikeSignal(me, anchor.uid, "zego_mike_end", null, Json.obj().with("uid", u.uid));
                return Json.obj().with("msg", "连麦已结束");
            }
            default:
                return null;
        }
    }

    /** The open PK invitation from one anchor to another. */
    private Store.Pk invite(int from, int to) {
        long now = System.currentTimeMillis();
        for (Store.Pk pk : s.pks) {
            if (pk.a == from && pk.b == to && !pk.accepted && !pk.ended && now <= pk.expires) return pk;
        }
        throw BackendServer.fail("PK邀请已失效");
    }

    /**
     * The server's PK signalling through the IM, as DispatchRtcMsg reads it: type (pkinfo with its cmd, or a
     * zego_pk_* type) with data (a JSON object), from the pk's other anchor (uid, nickname, face, rtmp_url: that
     * anchor's stream) to anchor `to` as a private message; a zego_pk_* message reaches to's room members too, and a
     * zego_pk_start names the other's stream in its data as well.
     */
    private void pkSignal(BackendServer.Req r, Store.Pk pk, int to, String type, String cmd, Json.Obj data) {
        Store.User from = s.users.get(pk.other(to));
        CustomizeChatRoomMessage m = new CustomizeChatRoomMessage();
        m.type = type;
        m.cmd = cmd;
        m.uid = from.id();
        m.nickname = from.nickname;
        m.face = face(r, from);
        m.rtmp_url = playUrl(r, from.uid);
        if (type.equals("zego_pk_start")) data.with("rtmp_url", m.rtmp_url);
        m.data = Json.write(data);
        IMServer.publish(from.id(), Conversation.ConversationType.PRIVATE, String.valueOf(to), m);
        if (cmd == null) IMServer.sendToChatRoomAs(String.valueOf(to), String.valueOf(to), m);
    }

    /** The user on the mic as zego_mike_start and live/enter name them: uid, face, nickname, their stream. */
    private Json.Obj mikeData(BackendServer.Req r, Store.User u) {
        return Json.obj().with("uid", u.uid).with("face", face(r, u)).with("nickname", u.nickname)
                .with("rtmp_url", playUrl(r, u.uid));
    }

    private Store.Mic mic(int anchor, int uid) {
        for (Store.Mic m : s.mics) if (m.anchor == anchor && m.uid == uid) return m;
        throw BackendServer.fail("没有该连麦");
    }

    /**
     * The server's mic signalling through the IM, as DispatchRtcMsg reads it: a mikeinfo command from one user
     * to another (private, so its targetId is the sender), a zego_mike_* message to the anchor `to` and everyone
     * in the anchor's room (a chat room message of that room).
     */
    private void mikeSignal(Store.User from, int to, String type, String cmd, Json.Obj data) {
        com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage m =
                new com.welvivel.zidan.avsdk.activity.custommsg.CustomizeChatRoomMessage();
        m.type = type;
        m.cmd = cmd;
        m.uid = from.id();
        m.nickname = from.nickname;
        m.data = Json.write(data == null ? Json.obj() : data);
        if (cmd != null) {
            io.rong.imlib.IMServer.publish(from.id(), io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                    String.valueOf(to), m);
            return;
        }
        List<Integer> members = new ArrayList<Integer>();
        members.add(to);
        Store.Room room = s.liveRoom(to);
        if (room != null) members.addAll(room.members.keySet());
        for (int uid : members) {
            io.rong.imlib.IMServer.publish(String.valueOf(to), io.rong.imlib.model.Conversation.ConversationType.CHATROOM,
                    String.valueOf(uid), m);
        }
    }

    /** A PK's figures as the app reads them (expired_time, result[uid, recv, nickname, face, list[senders]]). */
    private Json.Obj pkData(BackendServer.Req r, Store.Pk pk, int first) {
        List<Object> result = new ArrayList<Object>();
        for (int anchor : new int[]{first, pk.other(first)}) {
            Store.User a = s.users.get(anchor);
            final Map<Integer, Long> senders = pk.senders.getOrDefault(anchor, new java.util.HashMap<Integer, Long>());
            List<Object> list = new ArrayList<Object>();
            for (Integer uid : Store.ranked(senders)) {
                list.add(Json.obj().with("face", face(r, s.users.get(uid))).with("total", String.valueOf(senders.get(uid)))
                        .with("uid", uid));
            }
            result.add(Json.obj().with("uid", anchor).with("recv", pk.recv(anchor)).with("nickname", a.nickname)
                    .with("face", face(r, a)).with("list", list));
        }
        long mine = pk.recv(first);
        long theirs = pk.recv(pk.other(first));
        return Json.obj().with("expired_time", seconds(pk.expires)).with("ended", pk.ended ? 1 : 0)
                .with("win", !pk.ended ? 0 : mine > theirs ? 1 : mine < theirs ? 2 : 3).with("result", result);
    }

    private Object pkPage(BackendServer.Req r) {
        StringBuilder sb = new StringBuilder("<p>正在直播、可以PK的主播：</p><ul>");
        int n = 0;
        for (Store.Room room : s.liveRooms()) {
            Store.User a = s.users.get(room.anchor);
            if ((r.me != null && a == r.me) || a.hidePk == 1 || s.pkOf(a.uid) != null) continue;
            sb.append("<li>").append(BackendServer.esc(a.nickname)).append("（ID ").append(a.uid).append("）")
                    .append(BackendServer.esc(room.title)).append(" <a href=\"").append(r.base)
                    .append("room/pkstart?anchor=").append(a.uid).append("&web=1\">邀请PK</a></li>");
            n++;
        }
        if (n == 0) sb.append("<li>现在没有可以PK的主播</li>");
        return BackendServer.Raw.html("选择PK对手", sb.append("</ul>").toString());
    }

    // share, share/success, share/page (the page a shared link opens)
    Object share(BackendServer.Req r) {
        switch (r.path) {
            case "share": {
                Store.User me = r.user();
                Store.User anchor = mustUser(r.need("liveuid"));
                if (!Store.md5(me.uid + r.need("time") + "saiquba").equalsIgnoreCase(r.need("token"))) {
                    throw BackendServer.fail("签名错误");
                }
                Store.Room room = s.liveRoom(anchor.uid);
                return Json.obj().with("url", r.base + "share/page?type=live&id=" + anchor.uid)
                        .with("img", face(r, anchor)).with("title", anchor.nickname + (room != null ? "正在直播" : "的直播间"))
                        .with("desc", room != null ? room.title : anchor.signature);
            }
            case "share/success": {
                Store.User me = r.user();
                mustUser(r.need("liveuid"));
                return Json.obj().with("msg", me.nickname + " 分享了直播间");
            }
            case "share/page":
                return sharePage(r);
            default:
                return null;
        }
    }

    private Object sharePage(BackendServer.Req r) {
        String type = r.p("type", "");
        int id = r.i("id", 0);
        if (type.equals("live")) {
            Store.User a = mustUser(String.valueOf(id));
            Store.Room room = s.liveRoom(a.uid);
            return BackendServer.Raw.html(a.nickname + "的直播间", "<p>" + (room == null ? "主播暂未开播"
                    : BackendServer.esc(room.title) + "，" + room.members.size() + "人在看") + "</p>");
        }
        List<Store.Post> posts = type.equals("video") ? s.videos : s.dynamics;
        for (Store.Post p : posts) {
            if (p.id == id && !p.deleted) {
                Store.User u = s.users.get(p.uid);
                StringBuilder sb = new StringBuilder("<p>" + BackendServer.esc(p.title) + "</p>");
                for (String pic : p.pics) sb.append("<img style=\"max-width:100%\" src=\"").append(img(r, pic)).append("\">");
                if (!p.url.isEmpty()) sb.append("<video controls style=\"max-width:100%\" src=\"").append(img(r, p.url)).append("\"></video>");
                return BackendServer.Raw.html(u.nickname + (type.equals("video") ? "的短视频" : "的动态"), sb.toString());
            }
        }
        return BackendServer.Raw.html("内容不存在", "<p>内容已删除或不存在</p>");
    }

    // gift/mall, gift/send, gift/mysend, gift/my
    @SuppressWarnings("unchecked")
    Object gift(BackendServer.Req r) {
        switch (r.path) {
            case "gift/mall": {
                Json.Obj o = Json.obj().with("stat", 200).with("msg", "ok");
                o.putAll((Map<String, Object>) Json.parse(s.catalogText.replace("{base}", r.base)));
                return new BackendServer.Raw(200, null, Json.write(o).getBytes(java.nio.charset.StandardCharsets.UTF_8), true);
            }
            case "gift/my": {
                List<Object> list = new ArrayList<Object>();
                for (Map.Entry<Integer, Integer> e : r.user().backpack.entrySet()) {
                    if (e.getValue() <= 0) continue;
                    Json.Obj g = Json.obj();
                    g.putAll(s.gifts.get(e.getKey()));
                    g.put("svgaurl", String.valueOf(g.get("svgaurl")).replace("{base}", r.base));
                    list.add(g.with("num", e.getValue()));
                }
                return Json.obj().with("list", list);
            }
            case "gift/send":
            case "gift/mysend":
                return sendGift(r);
            default:
                return null;
        }
    }

    private Object sendGift(BackendServer.Req r) {
        Store.User me = r.user();
        Store.User to = mustUser(r.need("liveuid"));
        Map<String, Object> gift = s.gifts.get(r.i("giftid", -1));
        if (gift == null) throw BackendServer.fail("礼物不存在");
        int giftId = ((Number) gift.get("id")).intValue();
        int type = ((Number) gift.get("type")).intValue();
        long price = ((Number) gift.get("price")).longValue();
        int count = Math.max(1, r.i("num", 1));
        boolean backpack = r.path.equals("gift/mysend");
        // unsigned sends: a red bag (type 2) that an anchor puts into the own room, and a chat send of several
        // gifts at once (num); every other send carries token = md5(uid + time + "saiquba")
        boolean signed = r.p("token") != null;
        boolean redBag = type == 2 && to == me && !signed;
        if (!redBag && to == me) throw BackendServer.fail("不能给自己送礼物");
        if (!redBag && !backpack && (signed || r.p("num") == null)
                && !Store.md5(me.uid + r.need("time") + "saiquba").equalsIgnoreCase(r.need("token"))) {
            throw BackendServer.fail("签名错误");
        }
        if (redBag && s.liveRoom(me.uid) == null) throw BackendServer.fail("开播后才能发红包");
        if (s.isBlocked(to.uid, me.uid)) throw BackendServer.fail("对方已将你拉黑");
        long amount = price * count;
        if (backpack) {
            int have = me.backpack.getOrDefault(giftId, 0);
            if (have < count) throw BackendServer.fail("背包礼物数量不足");
            me.backpack.put(giftId, have - count);
        } else {
            if (me.diamond < amount) throw new BackendServer.Fail(NOT_ENOUGH_DIAMONDS, "钻石不足，请先充值");
            spend(me, amount);
        }
        int packetId = 0;
        if (redBag) {
            packetId = s.nextId();
        } else {
            to.recvDiamond += amount;
            s.giftLog.add(new Store.GiftRecord(me.uid, to.uid, giftId, count, amount));
            Store.Room room = s.liveRoom(to.uid);
            if (room != null) room.income += amount;
            Store.Pk pk = s.pkOf(to.uid);
            if (pk != null) {
                Map<Integer, Long> senders = pk.senders.computeIfAbsent(to.uid, k -> new java.util.HashMap<Integer, Long>());
                senders.put(me.uid, senders.getOrDefault(me.uid, 0L) + amount);
                Json.Obj scored = Json.obj().with("anchor", to.uid).with("recv", pk.recv(to.uid)).with("gift_price", amount)
                        .with("total", senders.get(me.uid)).with("uid", me.id()).with("nickname", me.nickname)
                        .with("face", face(r, me));
                for (int side : new int[]{pk.a, pk.b}) pkSignal(r, pk, side, "zego_pk_gift", null, scored);
            }
        }
        int grade = me.grade();
        long floor = Store.gradeFloor(grade);
        long next = Store.gradeFloor(grade + 1);
        Json.Obj o = Json.obj().with("msg", "赠送成功").with("diamond", me.diamond).with("grade", grade)
                .with("total", count).with("recv_uid", to.id()).with("next_cha", next - me.sendDiamond)
                .with("percent", (int) ((me.sendDiamond - floor) * 100 / (next - floor)))
                .with("gift_id", giftId).with("gift_type", type).with("packetid", packetId)
                .with("recv_diamond", to.recvDiamond)
                .with("dayincome", s.totals(Store.since("day"), false, to.uid).getOrDefault(to.uid, 0L));
        List<Object> top = contributors(r, to.uid, Store.since("day"), 1);
        if (!top.isEmpty()) o.with("top_one", top.get(0));
        return o;
    }

    // tops/wanjiaday|week|month, tops/anchorhour|day|week|month, tops/contribution, and the rule pages tops/rule*
    Object tops(BackendServer.Req r) {
        String name = r.path.substring("tops/".length());
        if (name.startsWith("rule")) return Pages.rulePage(name);
        Map<Integer, Long> totals;
        int max = 50;
        boolean paged = false;
        if (name.equals("contribution")) {
            Store.User anchor = mustUser(r.need("liveuid"));
            String type = r.p("type", "all");
            totals = s.totals(Store.since(type), true, anchor.uid);
            paged = true;
        } else if (name.startsWith("wanjia") || name.startsWith("anchor")) {
            boolean bySender = name.startsWith("wanjia");
            String period = name.substring(6);
            if (!period.matches("hour|day|week|month") || (bySender && period.equals("hour"))) return null;
            totals = s.totals(Store.since(period), bySender, null);
            paged = period.equals("month");
        } else {
            return null;
        }
        List<Integer> ranked = Store.ranked(totals);
        long sum = 0;
        for (long v : totals.values()) sum += v;
        List<Object> list = new ArrayList<Object>();
        List<Integer> shown = paged ? page(ranked, r) : page(ranked, 1, max);
        int offset = paged ? Math.max(0, r.i("page", 0) - 1) * PAGE_SIZE : 0;
        for (int i = 0; i < shown.size(); i++) {
            int uid = shown.get(i);
            int order = offset + i + 1;
            long above = order == 1 ? totals.get(uid) : totals.get(ranked.get(order - 2));
            list.add(rankEntry(r, s.users.get(uid), totals.get(uid)).with("order", order)
                    .with("total_fall", above - totals.get(uid)));
        }
        Json.Obj o = Json.obj().with("total", sum).with("list", list);
        if (r.me != null) {
            int order = ranked.indexOf(r.me.uid) + 1;
            long mine = totals.getOrDefault(r.me.uid, 0L);
            long above = order == 1 ? mine : order > 1 ? totals.get(ranked.get(order - 2))
                    : ranked.isEmpty() ? 0 : totals.get(ranked.get(ranked.size() - 1));
            o.with("mine", Json.obj().with("uid", r.me.id()).with("face", face(r, r.me)).with("nickname", r.me.nickname)
                    .with("grade", r.me.grade()).with("newnoble", 0).with("order", order).with("total", mine)
                    .with("total_fall", above - mine));
        }
        return o;
    }
}
