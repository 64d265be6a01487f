// Stands in for the app's own backend server (part of it): the calls of the first-version screens and helpers
// (server time, the short-video list "shipin", paid short videos, room income and day ranks, deleting a friend).
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LegacyApi extends Api {

    LegacyApi(Store s) {
        super(s);
    }

    // room/syncservertime, shortvideo/pay, live/tops, live/dayrank, friend/del, shipin, shipin/zan, shipin/play
    Object handle(BackendServer.Req r) {
        switch (r.path) {
            case "room/syncservertime":
                return Json.obj().with("time", seconds(System.currentTimeMillis()));
            case "shipin":
                return shipin(r);
            case "live/tops":
            case "live/dayrank": {
                Store.User anchor = mustUser(r.need("liveuid"));
                Store.Room room = s.liveRoom(anchor.uid);
                long since = r.path.equals("live/dayrank") ? Store.since("day") : room != null ? room.start : 0;
                return rank(r, s.totals(since, true, anchor.uid));
            }
            default:
                break;
        }
        Store.User me = r.user();
        switch (r.path) {
            case "shipin/zan": {
                Store.Post p = video(r.need("id"));
                if (!p.likes.add(me.uid)) throw BackendServer.fail("已经赞过了");
                return Json.obj().with("msg", "点赞成功");
            }
            case "shipin/play":
                video(r.need("id")).plays++;
                return Json.obj();
            case "shortvideo/pay": {
                Store.Post p = video(r.need("videoid"));
                if (!String.valueOf(p.uid).equals(r.need("videouid"))) throw BackendServer.fail("视频不存在");
                if (p.price > 0 && p.uid != me.uid && !p.paid.contains(me.uid)) {
                    if (me.diamond < p.price) throw new BackendServer.Fail(LiveApi.NOT_ENOUGH_DIAMONDS, "钻石不足，请先充值");
                    me.diamond -= p.price;
                    me.sendDiamond += p.price;
                    s.users.get(p.uid).recvDiamond += p.price;
                    p.paid.add(me.uid);
                }
                return Json.obj().with("msg", "可以观看").with("diamond", me.diamond).with("url", img(r, p.url));
            }
            case "friend/del": {
                Store.User u = other(r, "user");
                if (!s.follows(me.uid, u.uid) && !s.follows(u.uid, me.uid)) throw BackendServer.fail("对方不是你的好友");
                s.unfollow(me.uid, u.uid);
                s.unfollow(u.uid, me.uid);
                return Json.obj().with("msg", "已删除好友");
            }
            default:
                return null;
        }
    }

    private Store.Post video(String id) {
        for (Store.Post p : s.videos) if (String.valueOf(p.id).equals(id) && !p.deleted) return p;
        throw BackendServer.fail("视频不存在或已删除");
    }

    /** Short videos newest first as AVEntity rows; time (s, "0" = from the top) is the last row the caller holds. */
    private Object shipin(BackendServer.Req r) {
        long cursor = Long.parseLong(r.p("time", "0"));
        List<Object> list = new ArrayList<Object>();
        for (Store.Post p : reversed(s.videos)) {
            if (p.deleted || (cursor > 0 && seconds(p.time) >= cursor) || list.size() == PAGE_SIZE) continue;
            Store.User u = s.users.get(p.uid);
            list.add(brief(r, u).with("id", String.valueOf(p.id)).with("url", img(r, p.url)).with("pic", img(r, p.cover))
                    .with("title", p.title).with("time", seconds(p.time)).with("play_nums", String.valueOf(p.plays))
                    .with("play_time", String.valueOf(p.playTime)).with("zan_nums", p.likes.size()));
        }
        return Json.obj().with("list", list).with("adv", new ArrayList<Object>());
    }

    /** A page of a ranking (TopRankListEntity): entries with their place, the sum, and the caller's place. */
    private Object rank(BackendServer.Req r, Map<Integer, Long> totals) {
        List<Integer> ranked = Store.ranked(totals);
        long sum = 0;
        for (long v : totals.values()) sum += v;
        List<Object> list = new ArrayList<Object>();
        int order = Math.max(0, r.i("page", 0) - 1) * PAGE_SIZE;
        for (Integer uid : page(ranked, r)) {
            list.add(rankEntry(r, s.users.get(uid), totals.get(uid)).with("order", ++order));
        }
        Json.Obj o = Json.obj().with("total", sum).with("list", list);
        if (r.me != null) {
            o.with("mine", Json.obj().with("uid", r.me.id()).with("face", face(r, r.me)).with("nickname", r.me.nickname)
                    .with("grade", r.me.grade()).with("order", ranked.indexOf(r.me.uid) + 1)
                    .with("total", totals.getOrDefault(r.me.uid, 0L)));
        }
        return o;
    }
}
