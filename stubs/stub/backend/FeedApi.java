// Stands in for the app's own backend server (part of it): dynamics (text, pictures, video) and short videos,
// with their likes, comments, shares, reports and uploads.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class FeedApi extends Api {
    static final int MAX_COMMENT = 200;

    FeedApi(Store s) {
        super(s);
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** Posts of the list, newest first, without deleted ones and those of users who blocked the caller. */
    private List<Store.Post> visible(BackendServer.Req r, List<Store.Post> all, Integer author) {
        List<Store.Post> out = new ArrayList<Store.Post>();
        for (Store.Post p : all) {
            if (p.deleted || (author != null && p.uid != author)) continue;
            if (r.me != null && s.isBlocked(p.uid, r.me.uid)) continue;
            out.add(p);
        }
        return reversed(out);
    }

    private Store.Post find(List<Store.Post> all, String id) {
        for (Store.Post p : all) if (String.valueOf(p.id).equals(id) && !p.deleted) return p;
        throw BackendServer.fail("内容不存在或已删除");
    }

    private Store.Comment comment(Store.Post p, String commid) {
        for (Store.Comment c : p.comments) if (String.valueOf(c.id).equals(commid)) return c;
        throw BackendServer.fail("评论不存在");
    }

    private Store.Post postOfComment(List<Store.Post> all, String commid) {
        for (Store.Post p : all) {
            if (p.deleted) continue;
            for (Store.Comment c : p.comments) if (String.valueOf(c.id).equals(commid)) return p;
        }
        throw BackendServer.fail("评论不存在");
    }

    private Json.Obj dynamicItem(BackendServer.Req r, Store.Post p) {
        Store.User u = s.users.get(p.uid);
        List<String> pics = new ArrayList<String>();
        for (String pic : p.pics) pics.add(img(r, pic) + FEED_SIZE);
        Json.Obj o = Json.obj().with("id", p.id).with("uid", u.id()).with("type", p.type).with("time", date(p.time))
                .with("face", face(r, u)).with("nickname", u.nickname).with("grade", u.grade()).with("sex", u.sex)
                .with("title", p.title).with("pic", String.join(";", pics)).with("url", img(r, p.url))
                .with("address", p.address).with("zan_total", p.likes.size()).with("comm_total", p.comments.size())
                .with("is_zan", r.me != null && p.likes.contains(r.me.uid) ? 1 : 0)
                .with("width", p.width).with("height", p.height);
        double lat = r.d("lat", Double.NaN);
        double lng = r.d("lng", Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && (p.lat != 0 || p.lng != 0)) {
            o.with("distance", String.format("%.2fkm", distanceKm(lat, lng, p.lat, p.lng)));
        }
        return o;
    }

    private Json.Obj videoItem(BackendServer.Req r, Store.Post p) {
        Store.User u = s.users.get(p.uid);
        return Json.obj().with("id", String.valueOf(p.id)).with("uid", u.id()).with("url", img(r, p.url))
                .with("cover", img(r, p.cover)).with("title", p.title).with("nickname", u.nickname)
                .with("face", face(r, u)).with("grade", u.grade()).with("city", u.city)
                .with("zan_total", p.likes.size()).with("is_zan", r.me != null && p.likes.contains(r.me.uid) ? 1 : 0)
                .with("comm_total", String.valueOf(p.comments.size())).with("share_total", String.valueOf(p.shares))
                .with("play_time", String.valueOf(p.playTime)).with("time", date(p.time))
                .with("is_live", isLive(u.uid) ? 1 : 0);
    }

    private Json.Obj comments(BackendServer.Req r, Store.Post p) {
        List<Object> list = new ArrayList<Object>();
        for (Store.Comment c : page(reversed(p.comments), r)) {
            Store.User u = s.users.get(c.uid);
            list.add(Json.obj().with("id", String.valueOf(c.id)).with("uid", u.id()).with("nickname", u.nickname)
                    .with("face", face(r, u)).with("cont", c.cont).with("time", date(c.time))
                    .with("zan_total", c.likes.size()).with("is_zan", r.me != null && c.likes.contains(r.me.uid) ? 1 : 0));
        }
        return Json.obj().with("list", list);
    }

    private void addComment(BackendServer.Req r, Store.Post p) {
        String cont = r.need("cont");
        if (cont.length() > MAX_COMMENT) throw BackendServer.fail("评论不能超过" + MAX_COMMENT + "个字");
        if (s.isBlocked(p.uid, r.user().uid)) throw BackendServer.fail("对方已将你拉黑");
        p.comments.add(new Store.Comment(s.nextId(), r.user().uid, cont));
    }

    private static String like(java.util.Set<Integer> likes, int uid, boolean on) {
        if (on) likes.add(uid);
        else likes.remove(uid);
        return on ? "点赞成功" : "已取消点赞";
    }

    private Json.Obj shareInfo(BackendServer.Req r, Store.Post p, String type) {
        Store.User u = s.users.get(p.uid);
        String pic = type.equals("video") ? p.cover : p.pics.isEmpty() ? "" : p.pics.get(0);
        return Json.obj().with("url", r.base + "share/page?type=" + type + "&id=" + p.id)
                .with("img", pic.isEmpty() ? face(r, u) : img(r, pic))
                .with("title", u.nickname + (type.equals("video") ? "的短视频" : "的动态"))
                .with("desc", p.title);
    }

    private void checkToken(BackendServer.Req r) {
        if (!Store.md5(r.user().uid + r.need("time") + "saiquba").equalsIgnoreCase(r.need("token"))) {
            throw BackendServer.fail("签名错误");
        }
    }

    // dynamic, dynamic/my, dynamic/other, dynamic/submit, dynamic/dianzan, dynamic/comm, dynamic/addcomm, dynamic/del,
    // dynamic/delcomm, dynamic/report, dynamic/play, dynamic/share
    Object dynamic(BackendServer.Req r) {
        switch (r.path) {
            case "dynamic":
            case "dynamic/my":
            case "dynamic/other": {
                Integer author = r.path.equals("dynamic") ? null
                        : r.path.equals("dynamic/my") ? r.user().uid : mustUser(r.need("uid")).uid;
                List<Object> list = new ArrayList<Object>();
                for (Store.Post p : page(visible(r, s.dynamics, author), r)) list.add(dynamicItem(r, p));
                return Json.obj().with("list", list);
            }
            case "dynamic/submit":
                return submit(r);
            case "dynamic/comm":
                return comments(r, find(s.dynamics, r.need("id")));
            default:
                break;
        }
        Store.User me = r.user();
        switch (r.path) {
            case "dynamic/dianzan": {
                if (r.p("commid") != null) {
                    Store.Post p = postOfComment(s.dynamics, r.p("commid"));
                    return Json.obj().with("msg", like(comment(p, r.p("commid")).likes, me.uid, r.i("type", 1) == 1));
                }
                Store.Post p = find(s.dynamics, r.need("id"));
                boolean on = !p.likes.contains(me.uid);
                return Json.obj().with("msg", like(p.likes, me.uid, on)).with("is_zan", on ? 1 : 0)
                        .with("zan_total", p.likes.size());
            }
            case "dynamic/addcomm":
                addComment(r, find(s.dynamics, r.need("id")));
                return Json.obj().with("msg", "评论成功");
            case "dynamic/del": {
                Store.Post p = find(s.dynamics, r.need("id"));
                if (p.uid != me.uid) throw BackendServer.fail("只能删除自己的动态");
                p.deleted = true;
                return Json.obj().with("msg", "删除成功");
            }
            case "dynamic/delcomm": {
                String commid = r.need("commid");
                Store.Post p = postOfComment(s.dynamics, commid);
                Store.Comment c = comment(p, commid);
                if (c.uid != me.uid && p.uid != me.uid) throw BackendServer.fail("只能删除自己的评论");
                p.comments.remove(c);
                return Json.obj().with("msg", "删除成功");
            }
            case "dynamic/report": {
                Store.Post p = find(s.dynamics, r.need("id"));
                s.report("dynamic", me.uid, String.valueOf(p.id), r.p("reason", ""));
                return Json.obj().with("msg", "举报成功，我们会尽快处理");
            }
            case "dynamic/play": {
                Store.Post p = find(s.dynamics, r.need("id"));
                p.plays++;
                return Json.obj().with("userinfo", brief(r, s.users.get(p.uid))).with("plays", p.plays);
            }
            case "dynamic/share": {
                Store.Post p = find(s.dynamics, r.need("id"));
                p.shares++;
                return shareInfo(r, p, "dynamic");
            }
            default:
                return null;
        }
    }

    /** A text dynamic (form) or one with pictures (uploadimg0..) or a video and its cover (uploadvideo0, 1). */
    private Object submit(BackendServer.Req r) {
        boolean multipart = !r.files.isEmpty() || r.ex.getRequestHeaders().getFirst("Content-Type") != null
                && r.ex.getRequestHeaders().getFirst("Content-Type").startsWith("multipart/");
        Json.Obj answer;
        try {
            Store.User me = r.user();
            List<BackendServer.Upload> pics = new ArrayList<BackendServer.Upload>();
            List<BackendServer.Upload> video = new ArrayList<BackendServer.Upload>();
            for (Map.Entry<String, BackendServer.Upload> f : r.files.entrySet()) {
                if (f.getKey().startsWith("uploadimg")) pics.add(f.getValue());
                else if (f.getKey().startsWith("uploadvideo")) video.add(f.getValue());
            }
            String title = r.p("title", "").trim();
            if (title.isEmpty() && pics.isEmpty() && video.isEmpty()) throw BackendServer.fail("请输入动态内容");
            if (!video.isEmpty() && video.size() != 2) throw BackendServer.fail("视频动态需要视频和封面");
            if (pics.size() > 9) throw BackendServer.fail("最多9张图片");
            Store.Post p = new Store.Post(s.nextId(), me.uid, video.isEmpty() ? (pics.isEmpty() ? 0 : 1) : 2);
            p.title = title;
            p.address = r.p("address", "");
            p.lat = r.d("lat", 0);
            p.lng = r.d("lng", 0);
            p.width = r.i("width", 0);
            p.height = r.i("height", 0);
            for (BackendServer.Upload u : pics) p.pics.add(s.saveFile("dynamic", u.filename, u.type, u.data));
            if (!video.isEmpty()) {
                p.url = s.saveFile("dynamic", video.get(0).filename, video.get(0).type, video.get(0).data);
                p.pics.add(s.saveFile("dynamic", video.get(1).filename, video.get(1).type, video.get(1).data));
                p.cover = p.pics.get(0);
            }
            s.dynamics.add(p);
            answer = Json.obj().with("stat", 200).with("msg", "发布成功").with("id", p.id);
        } catch (BackendServer.Fail f) {
            if (!multipart) throw f;
            answer = Json.obj().with("stat", f.stat).with("msg", f.getMessage());
        }
        return multipart ? BackendServer.Raw.plainJson(answer) : answer;
    }

    // shortvideo, shortvideo/my, home/shortvideo, shortvideo/upload, shortvideo/upcover, shortvideo/save,
    // shortvideo/dianzan, shortvideo/comm, shortvideo/addcomm, shortvideo/commzan, shortvideo/share,
    // shortvideo/sharesucc, shortvideo/report, shortvideo/delvideo
    Object shortvideo(BackendServer.Req r) {
        switch (r.path) {
            case "shortvideo":
            case "shortvideo/my":
            case "home/shortvideo": {
                Integer author = r.path.equals("shortvideo/my") ? Integer.valueOf(r.user().uid)
                        : r.path.equals("home/shortvideo") ? Integer.valueOf(mustUser(r.need("liveuid")).uid)
                        : r.p("uid") != null ? Integer.valueOf(mustUser(r.p("uid")).uid) : null;
                List<Object> list = new ArrayList<Object>();
                for (Store.Post p : page(visible(r, s.videos, author), r)) list.add(videoItem(r, p));
                return Json.obj().with("list", list);
            }
            case "shortvideo/upload":
            case "shortvideo/upcover": {
                if (r.me == null) return BackendServer.Raw.plainJson(Json.obj().with("stat", 401).with("msg", "请先登录"));
                BackendServer.Upload f = r.files.get("uploadedfile");
                if (f == null || f.data.length == 0) {
                    return BackendServer.Raw.plainJson(Json.obj().with("stat", 500).with("msg", "请选择文件"));
                }
                String path = s.saveFile(r.path.endsWith("upload") ? "shortvideo" : "cover", f.filename, f.type, f.data);
                return BackendServer.Raw.plainJson(Json.obj().with("stat", 200).with("msg", "上传成功").with("url", img(r, path)));
            }
            case "shortvideo/comm":
                return comments(r, find(s.videos, r.need("videoid")));
            default:
                break;
        }
        Store.User me = r.user();
        switch (r.path) {
            case "shortvideo/save": {
                String url = r.need("url");
                String cover = r.need("cover");
                String mine = r.base + "img/";
                if (!url.startsWith(mine) || !s.files.containsKey(url.substring(mine.length()))) {
                    throw BackendServer.fail("请先上传视频");
                }
                if (!cover.startsWith(mine) || !s.files.containsKey(cover.substring(mine.length()))) {
                    throw BackendServer.fail("请先上传封面");
                }
                Store.Post p = new Store.Post(s.nextId(), me.uid, 2);
                p.url = url.substring(mine.length());
                p.cover = cover.substring(mine.length());
                p.title = r.p("title", "");
                p.playTime = r.i("play_time", 0);
                s.videos.add(p);
                return Json.obj().with("msg", "发布成功").with("id", p.id);
            }
            case "shortvideo/dianzan": {
                Store.Post p = find(s.videos, r.need("videoid"));
                return Json.obj().with("msg", like(p.likes, me.uid, r.i("type", 1) == 1)).with("zan_total", p.likes.size());
            }
            case "shortvideo/addcomm":
                addComment(r, find(s.videos, r.need("videoid")));
                return Json.obj().with("msg", "评论成功");
            case "shortvideo/commzan": {
                Store.Post p = postOfComment(s.videos, r.need("commid"));
                Store.Comment c = comment(p, r.need("commid"));
                return Json.obj().with("msg", like(c.likes, me.uid, r.i("type", 1) == 1)).with("zan_total", c.likes.size());
            }
            case "shortvideo/share":
                checkToken(r);
                return shareInfo(r, find(s.videos, r.need("videoid")), "video");
            case "shortvideo/sharesucc": {
                Store.Post p = find(s.videos, r.need("videoid"));
                p.shares++;
                return Json.obj().with("msg", "分享成功").with("share_total", p.shares);
            }
            case "shortvideo/report": {
                Store.User u = mustUser(r.need("videouid"));
                s.report("shortvideo", me.uid, u.id(), "type " + r.p("type", "5"));
                return Json.obj().with("msg", "举报成功，我们会尽快处理");
            }
            case "shortvideo/delvideo": {
                Store.Post p = find(s.videos, r.need("videoid"));
                if (p.uid != me.uid) throw BackendServer.fail("只能删除自己的视频");
                p.deleted = true;
                return Json.obj().with("msg", "删除成功");
            }
            default:
                return null;
        }
    }
}
