// Stands in for the app's own backend server (part of it): the web pages the app opens (agreements, rank rules,
// recharge / noble pages, account deletion), the other/* calls, the word list and the image / upload host
// (stored uploads served back; a plain placeholder PNG made in code where nothing was uploaded, an
// SVGA movie without sprites for .svga paths).
package stub.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Pages extends Api {
    Pages(Store s) {
        super(s);
    }

    // other/eula, other/privacy, other/treaty, other/badwords, other/xx, other/idea
    Object other(BackendServer.Req r) {
        switch (r.path) {
            case "other/eula":
                return BackendServer.Raw.html("用户协议", "<p>注册即表示你同意遵守本协议与直播公约。账号仅限本人使用，"
                        + "请勿发布违法、侵权或骚扰他人的内容；违反者将被限制使用直至封禁。</p>");
            case "other/privacy":
                return BackendServer.Raw.html("隐私政策", "<p>我们保存你的手机号、昵称、头像、位置（仅在你允许时，用于附近的人）"
                        + "以及你发布的内容，只用于提供本应用的服务，不向第三方出售。你可以随时修改资料或申请注销账号。</p>");
            case "other/treaty":
                return BackendServer.Raw.html("直播公约", "<p>直播内容须合法、健康；禁止色情、赌博、诈骗、"
                        + "侵犯他人隐私等内容。主播与管理员可以禁言或踢出违规观众。</p>");
            case "other/badwords": {
                StringBuilder sb = new StringBuilder();
                for (String w : s.badWords) sb.append(w).append('\n');
                return new BackendServer.Raw(200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8), false);
            }
            case "other/xx":
                // the beauty-filter licence key is not made here: the answer carries no key
                return Json.obj();
            case "other/idea": {
                Store.User me = r.user();
                String memo = r.need("memo");
                if (memo.length() > 500) throw BackendServer.fail("反馈内容不能超过500个字");
                Json.Obj f = Json.obj().with("uid", me.uid).with("memo", memo).with("time", System.currentTimeMillis());
                s.feedback.add(f);
                BackendServer.LOG.info("feedback " + f);
                return Json.obj().with("msg", "感谢你的反馈");
            }
            default:
                return null;
        }
    }

    /** tops/rule, rulehour, ruleweekplayer, ruleweekanchor, rulepk: how this server computes its rank lists. */
    static Object rulePage(String name) {
        String body;
        switch (name) {
            case "rule":
                body = "<p>榜单按送出的礼物钻石计算：主播榜计收到的钻石，用户榜计送出的钻石；日榜从当天0点起，周榜从周一0点起，"
                        + "月榜从当月1日起。钻石相同时先达到者在前。</p>";
                break;
            case "rulehour":
                body = "<p>主播小时榜计本小时内主播收到的礼物钻石。</p>";
                break;
            case "ruleweekplayer":
                body = "<p>用户周榜计本周（周一0点起）用户送出的礼物钻石。</p>";
                break;
            case "ruleweekanchor":
                body = "<p>主播周榜计本周（周一0点起）主播收到的礼物钻石。</p>";
                break;
            case "rulepk":
                body = "<p>PK持续5分钟，期间双方收到的礼物钻石多者获胜；结束后可查看双方的送礼用户。</p>";
                break;
            default:
                return null;
        }
        return BackendServer.Raw.html("排行榜规则", body);
    }

    // wcq (recharge), task/pay (gift recharge), shop/noble, account/delete
    Object page(BackendServer.Req r) {
        String balance = r.me == null ? "<p>请先登录</p>" : "<p>当前余额：" + r.me.diamond + " 钻石</p>";
        switch (r.path) {
            case "wcq":
            case "task/pay":
                return BackendServer.Raw.html("充值", balance + "<ul><li>60钻石 ¥6</li><li>300钻石 ¥30</li>"
                        + "<li>980钻石 ¥98</li></ul><p><a href=\"" + r.base + "wcq/order\">去支付</a></p>");
            case "wcq/order":
            case "shop/noble/order":
                // billing: no payment channel is connected, so every order stays unpaid and credits nothing
                return BackendServer.Raw.html("订单未支付", "<p>订单未支付，未扣款，钻石与贵族身份均未到账。</p>" + balance);
            case "shop/noble":
                return BackendServer.Raw.html("贵族", balance + "<p>开通贵族可获得专属标识与进场特效。</p><p><a href=\""
                        + r.base + "shop/noble/order\">开通</a></p>");
            case "account/delete":
                return BackendServer.Raw.html("注销账号", "<p>注销后账号资料、关注、动态与短视频将被清除且无法恢复，"
                        + "剩余钻石作废。</p>" + (r.me == null ? "<p>请先登录</p>" : "<p>当前账号 ID：" + r.me.uid + "</p>"));
            default:
                return null;
        }
    }

    // img/<path>: uploads as stored (<path>/feed too, a dynamic's listed picture), else a placeholder PNG for image paths
    Object files(BackendServer.Req r) {
        String path = r.path.length() > 4 ? r.path.substring(4) : "";
        Store.Blob b = s.files.get(path);
        if (b == null && path.endsWith(FEED_SIZE)) b = s.files.get(path = path.substring(0, path.length() - FEED_SIZE.length()));
        if (b != null) return new BackendServer.Raw(200, type(path, b.type), b.data, false);
        if (path.matches("(?i).*\\.(mp4|mov|3gp|m4a|aac)$")) return null;
        if (path.endsWith(".svga")) return new BackendServer.Raw(200, "application/octet-stream", svga(), false);
        return new BackendServer.Raw(200, "image/png", placeholder(path), false);
    }

    private static String type(String path, String sent) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".mp4")) return "video/mp4";
        return sent == null || sent.startsWith("multipart/") ? "application/octet-stream" : sent;
    }

    /** An SVGA 1.x movie (a zip holding movie.spec): 750x1334, 20 fps, 200 frames (10 s), no sprites. */
    static byte[] svga() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
            zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
            zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":750,\"height\":1334},\"fps\":20,"
                    + "\"frames\":200},\"images\":{},\"sprites\":[]}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 64x64 PNG of one colour, taken from the path so that different images tell apart. */
    static byte[] placeholder(String path) {
        int size = 64;
        int h = path.hashCode();
        byte red = (byte) (96 + ((h >> 16) & 0x7f));
        byte green = (byte) (96 + ((h >> 8) & 0x7f));
        byte blue = (byte) (96 + (h & 0x7f));
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(red);
                    z.write(green);
                    z.write(blue);
                }
            }
            z.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
