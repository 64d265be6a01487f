// Stands in for the app's own backend server (part of it): accounts, launch sync, IM tokens, profiles, follows,
// nearby users, the private-chat check and charge, and the failover host service.
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

final class AccountApi extends Api {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern MD5_HEX = Pattern.compile("[0-9a-fA-F]{32}");

    AccountApi(Store s) {
        super(s);
    }

    // index/sync, index/login, index/oauth, index/imtoken
    Object index(BackendServer.Req r) {
        switch (r.path) {
            case "index/sync": {
                Json.Obj o = Json.obj().with("is_show_guizu_gif", 0).with("agortc_key", "").with("authhead", "")
                        .with("filter_version", s.wordListVersion).with("filterurl", r.base + "other/badwords")
                        .with("imtokengrade", s.imTokenGrade).with("imtokensendprice", s.imTokenPrice).with("gift_version", s.giftVersion)
                        .with("show_shortvideo_pay", 0).with("uplive_url", "rtmp://" + host(r) + "/live/")
                        .with("appstore", Json.obj().with("versonCode", 20230321).with("is_show", 1))
                        .with("appstore_list", new ArrayList<Object>())
                        .with("token", Store.md5(r.p("uuid", "") + r.p("system_name", "")))
                        .with("userSig", "")
                        .with("startpage", Json.obj().with("pic", r.base + "img/startpage/start.png")
                                .with("url", r.base + "tops/rule").with("title", "排行榜规则"));
                if (r.me != null) o.with("userinfo", loginUser(r, r.me));
                if (s.release != null) o.with("upnew", s.release);
                return o;
            }
            case "index/login": {
                Store.User u = s.byPhone(r.need("account"));
                if (u == null) throw BackendServer.fail("账号不存在，请先注册");
                if (!u.pwd.equalsIgnoreCase(r.need("pwd"))) throw BackendServer.fail("密码错误");
                return loggedIn(r, u);
            }
            case "index/oauth": {
                String pf = r.need("pf");
                String openid = r.need("openid");
                if (!pf.equals("qq") && !pf.equals("weixin") && !pf.equals("weibo") || openid.equals("null")) {
                    throw BackendServer.fail("第三方登录信息无效");
                }
                Store.User u = s.byOpenid(pf + ":" + openid);
                if (u == null) {
                    u = s.newUser();
                    u.openid = pf + ":" + openid;
                    u.nickname = r.p("nickname", u.nickname);
                    u.face = r.p("face", "");
                    u.sex = r.i("sex", 0);
                }
                return loggedIn(r, u);
            }
            case "index/imtoken":
                return Json.obj().with("im_token", s.issueImToken(r.user()));
            default:
                return null;
        }
    }

    // reg/sendsms, reg/sign, reg/sendpwdsms, reg/resetpwd
    Object reg(BackendServer.Req r) {
        switch (r.path) {
            case "reg/sendsms":
            case "reg/sendpwdsms": {
                int type = r.path.equals("reg/sendsms") ? 1 : 2;
                String phone = r.need("phone");
                if (!PHONE.matcher(phone).matches()) throw BackendServer.fail("手机号格式不正确");
                if (!Store.md5(phone + r.need("time") + "saiquba").equalsIgnoreCase(r.need("token"))) {
                    throw BackendServer.fail("签名错误");
                }
                boolean known = s.byPhone(phone) != null;
                if (type == 1 && known) throw BackendServer.fail("该手机号已注册");
                if (type == 2 && !known) throw BackendServer.fail("该手机号未注册");
                s.sendSms(phone, type);
                return Json.obj().with("msg", "验证码已发送");
            }
            case "reg/sign": {
                String phone = r.need("account");
                String pwd = password(r);
                if (s.byPhone(phone) != null) throw BackendServer.fail("该手机号已注册");
                if (!s.takeSms(phone, 1, r.need("code"))) throw BackendServer.fail("验证码错误");
                Store.User u = s.newUser();
                u.phone = phone;
                u.pwd = pwd;
                return loggedIn(r, u);
            }
            case "reg/resetpwd": {
                String phone = r.need("account");
                String pwd = password(r);
                Store.User u = s.byPhone(phone);
                if (u == null) throw BackendServer.fail("该手机号未注册");
                if (!s.takeSms(phone, 2, r.need("code"))) throw BackendServer.fail("验证码错误");
                u.pwd = pwd;
                return Json.obj().with("msg", "密码已重置");
            }
            default:
                return null;
        }
    }

    private static String password(BackendServer.Req r) {
        String pwd = r.need("pwd");
        if (!MD5_HEX.matcher(pwd).matches()) throw BackendServer.fail("密码格式不正确");
        return pwd.toLowerCase();
    }

    /** Opens the session (uid and umd cookies), saves the position sent, answers the login form. */
    private Json.Obj loggedIn(BackendServer.Req r, Store.User u) {
        savePosition(r, u, "lat", "lng");
        if (r.p("city") != null) u.city = r.p("city");
        if (r.p("prov") != null) u.prov = r.p("prov");
        if (u.imToken == null) s.issueImToken(u);
        r.setCookie("uid", u.id(), false);
        r.setCookie("umd", s.openSession(u), false);
        r.me = u;
        return Json.obj().with("msg", "登录成功").with("userinfo", loginUser(r, u)).with("imtokengrade", s.imTokenGrade)
                .with("imtokensendprice", s.imTokenPrice).with("userSig", "").with("token", "");
    }

    private Json.Obj loginUser(BackendServer.Req r, Store.User u) {
        return profile(r, u).with("im_token", Store.wireToken(u));
    }

    private static void savePosition(BackendServer.Req r, Store.User u, String latKey, String lngKey) {
        double lat = r.d(latKey, Double.NaN);
        double lng = r.d(lngKey, Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0)) {
            u.lat = lat;
            u.lng = lng;
            u.hasPos = true;
        }
    }

    // profile, profile/save, profile/setpk, profile/quit, profile/videoauth, profile/upface, profile/upvideo
    Object profile(BackendServer.Req r) {
        if (r.path.equals("profile/quit")) {
            s.closeSession(r.cookie("umd"));
            r.setCookie("uid", "", true);
            r.setCookie("umd", "", true);
            return Json.obj().with("msg", "已退出登录");
        }
        Store.User me = r.user();
        switch (r.path) {
            case "profile": {
                String web = "goto://web?url=";
                List<Object> icons = new ArrayList<Object>();
                icons.add(Json.obj().with("title", "充值").with("icon", r.base + "img/icon/recharge.png")
                        .with("route", web + enc(r.base + "wcq")));
                icons.add(Json.obj().with("title", "贵族").with("icon", r.base + "img/icon/noble.png")
                        .with("route", web + enc(r.base + "shop/noble")));
                icons.add(Json.obj().with("title", "贡献榜").with("icon", r.base + "img/icon/contribution.png")
                        .with("route", "goto://contribution?uid=" + me.uid));
                List<Object> menu = new ArrayList<Object>();
                menu.add(Json.obj().with("title", "编辑资料").with("icon", r.base + "img/icon/edit.png")
                        .with("route", "goto://editProfile"));
                menu.add(Json.obj().with("title", "设置").with("icon", r.base + "img/icon/settings.png")
                        .with("route", "goto://settings"));
                return Json.obj().with("userinfo", loginUser(r, me)).with("icons", icons).with("menu", menu)
                        .with("banner", Json.obj().with("pic", r.base + "img/banner/rank.png")
                                .with("route", web + enc(r.base + "tops/rule")))
                        .with("andsh", s.appMarketReview ? 1 : 0);
            }
            case "profile/save": {
                int sex = r.i("sex", -1);
                if (sex != 1 && sex != 2) throw BackendServer.fail("请选择性别");
                String nickname = r.p("nickname");
                if (nickname != null) {
                    nickname = nickname.trim();
                    if (nickname.isEmpty() || nickname.length() > 20) throw BackendServer.fail("昵称需为1到20个字");
                    me.nickname = nickname;
                }
                if (r.p("birthday") != null) {
                    if (!r.p("birthday").isEmpty() && ymd(r.p("birthday")) == null) {
                        throw BackendServer.fail("生日格式不正确");
                    }
                    me.birthday = r.p("birthday");
                }
                me.sex = sex;
                if (r.p("face") != null) me.face = r.p("face");
                if (r.p("signature") != null) me.signature = r.p("signature");
                if (r.p("prov") != null) me.prov = r.p("prov");
                if (r.p("city") != null) me.city = r.p("city");
                savePosition(r, me, "latitude", "longitude");
                return Json.obj().with("msg", "保存成功").with("city", me.city).with("nickname", me.nickname)
                        .with("signature", me.signature).with("birthday", me.birthday).with("sex", me.sex)
                        .with("face", face(r, me));
            }
            case "profile/setpk": {
                int status = r.i("status", -1);
                if (status != 0 && status != 1) throw BackendServer.fail("参数错误");
                me.hidePk = status;
                return Json.obj().with("msg", status == 0 ? "已开启PK" : "已关闭PK");
            }
            case "profile/videoauth":
                return Json.obj().with("status", me.authStatus).with("video_url", img(r, me.authVideo))
                        .with("memo", me.authStatus == 0 ? "未认证" : "审核中");
            case "profile/upface": {
                BackendServer.Upload f = r.files.get("uploadedfile");
                if (f == null || f.data.length == 0) return BackendServer.Raw.plainJson(
                        Json.obj().with("stat", 500).with("msg", "请选择图片"));
                if (r.p("uid") != null && !r.p("uid").equals(me.id())) return BackendServer.Raw.plainJson(
                        Json.obj().with("stat", 500).with("msg", "只能修改自己的头像"));
                me.face = s.saveFile("face", f.filename, f.type, f.data);
                return BackendServer.Raw.plainJson(Json.obj().with("stat", 200).with("msg", "上传成功")
                        .with("face", face(r, me)));
            }
            case "profile/upvideo": {
                BackendServer.Upload f = r.files.get("uploadedfile");
                if (f == null || f.data.length == 0) return BackendServer.Raw.plainJson(
                        Json.obj().with("stat", 500).with("msg", "请选择视频"));
                me.authVideo = s.saveFile("authvideo", f.filename, f.type, f.data);
                me.authStatus = 1;
                return BackendServer.Raw.plainJson(Json.obj().with("stat", 200).with("msg", "上传成功，等待审核")
                        .with("url", img(r, me.authVideo)));
            }
            default:
                return null;
        }
    }

    static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // home (someone's page), home/userinfo
    Object home(BackendServer.Req r) {
        switch (r.path) {
            case "home": {
                Store.User u = mustUser(r.need("u"));
                Json.Obj info = profile(r, u).with("tops", contributors(r, u.uid, 0, 3));
                if (r.me != u) info.remove("diamond");
                if (r.me != null) info.with("is_atten", s.follows(r.me.uid, u.uid) ? 1 : 0);
                return Json.obj().with("userinfo", info);
            }
            case "home/userinfo": {
                Store.User u = mustUser(r.need("uid"));
                List<Object> one = new ArrayList<Object>();
                one.add(Json.obj().with("uid", u.id()).with("nickname", u.nickname).with("face", face(r, u))
                        .with("faceUrl", face(r, u)));
                return Json.obj().with("userinfo", one);
            }
            default:
                return null;
        }
    }

    // atten (list), atten/add, atten/del, atten/sync, fans
    Object follow(BackendServer.Req r) {
        Store.User me = r.user();
        switch (r.path) {
            case "atten":
            case "fans": {
                Store.User whose = r.p("liveuid") == null ? me : mustUser(r.p("liveuid"));
                List<Integer> uids = r.path.equals("atten") ? s.following(whose.uid) : s.fans(whose.uid);
                List<Object> list = new ArrayList<Object>();
                for (Integer uid : page(uids, r)) list.add(brief(r, s.users.get(uid)));
                return Json.obj().with("list", list);
            }
            case "atten/add": {
                Store.User u = other(r, "u");
                if (s.isBlocked(u.uid, me.uid) || s.isBlocked(me.uid, u.uid)) throw BackendServer.fail("对方在黑名单中，无法关注");
                s.follow(me.uid, u.uid);
                return Json.obj().with("msg", "关注成功");
            }
            case "atten/del":
                s.unfollow(me.uid, mustUser(r.need("u")).uid);
                return Json.obj().with("msg", "已取消关注");
            case "atten/sync": {
                Store.User whose = r.p("liveuid") == null ? me : mustUser(r.p("liveuid"));
                StringBuilder sb = new StringBuilder();
                for (Integer uid : s.following(whose.uid)) sb.append(sb.length() == 0 ? "" : ",").append(uid);
                return Json.obj().with("uids", sb.toString());
            }
            default:
                return null;
        }
    }

    // nearby, msg/checkAuth, msg/consume, the failover host service (failover/?pf=au&sys=android)
    Object misc(BackendServer.Req r) {
        switch (r.path) {
            case "failover":
                return BackendServer.Raw.plainJson(Json.obj().with("phone", r.base).with("img", r.base + "img/")
                        .with("domain", r.base).with("upimg", r.base));
            case "nearby": {
                Store.User me = r.user();
                savePosition(r, me, "lat", "lng");
                if (!me.hasPos) throw BackendServer.fail("无法获取你的位置");
                int sex = r.i("sex", 0);
                int hours = r.i("hours", 0);
                long now = System.currentTimeMillis();
                List<Store.User> near = new ArrayList<Store.User>();
                for (Store.User u : s.users.values()) {
                    if (u == me || !u.hasPos || (sex != 0 && u.sex != sex)) continue;
                    if (hours > 0 && now - u.lastActive > hours * 3600_000L) continue;
                    if (s.isBlocked(u.uid, me.uid) || s.isBlocked(me.uid, u.uid)) continue;
                    near.add(u);
                }
                final Store.User at = me;
                near.sort((a, b) -> Double.compare(distanceKm(at.lat, at.lng, a.lat, a.lng),
                        distanceKm(at.lat, at.lng, b.lat, b.lng)));
                List<Object> list = new ArrayList<Object>();
                for (Store.User u : page(near, r)) {
                    double km = distanceKm(me.lat, me.lng, u.lat, u.lng);
                    list.add(brief(r, u).with("distance", km < 1 ? Math.round(km * 1000) + "m"
                            : String.format("%.2fkm", km)));
                }
                return Json.obj().with("list", list);
            }
            case "msg/checkAuth": {
                Store.User me = r.user();
                Store.User to = other(r, "recv_uid");
                if (s.isBlocked(to.uid, me.uid)) throw BackendServer.fail("对方已将你拉黑，无法发送私信");
                if (s.isBlocked(me.uid, to.uid)) throw BackendServer.fail("你已将对方拉黑，无法发送私信");
                return Json.obj();
            }
            case "msg/consume": {
                Store.User me = r.user();
                other(r, "recv_uid");
                if (me.grade() < s.imTokenGrade) {
                    if (me.diamond < s.imTokenPrice) {
                        throw new BackendServer.Fail(LiveApi.NOT_ENOUGH_DIAMONDS, "钻石不足，请先充值");
                    }
                    me.diamond -= s.imTokenPrice;
                }
                return Json.obj().with("diamond", me.diamond).with("grade", me.grade())
                        .with("imtokensendprice", s.imTokenPrice);
            }
            default:
                return null;
        }
    }
}
