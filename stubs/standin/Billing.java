// Part of the stand-in server (see StandIn): a plain billing stand-in on the SDK's VIP host (AppConfig.VIP_HOST and
// its test twin) and the partner (licence) check. Everyone is unpaid unless a test calls StandIn.setPaid(uid, true);
// the partner check always refuses.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Billing {
    static final long DAY = 86400000L;
    /** Orders: the uid that placed each. */
    static final Map<String, String> ORDERS = new HashMap<String, String>();
    /** Songs charged, by client address: the consumption query names no user. */
    static final Map<String, Set<String>> CONSUMED = new HashMap<String, Set<String>>();

    static boolean handle(StandIn.Req req) throws IOException {
        String uid = req.param("uid", "");
        boolean paid = StandIn.isPaid(uid);
        switch (req.path) {
            case "/partner/check":
                req.json(Json.obj("msg", "合作方校验失败", "data", Json.obj("code", -1)));
                return true;
            case "/vip/info":
                long now = System.currentTimeMillis();
                req.json(Json.obj("code", 200, "desc", "ok", "data", Json.obj("isNewUser", 0, "vipmExpire", 0,
                        "vipLuxuryExpire", 0, "vipVehicleExpire", 0, "tvVipExpire", paid ? now + 30 * DAY : 0, "time", now)));
                return true;
            case "/vip/charge":
                charge(req, uid, paid);
                return true;
            case "/vip/deduct":
                deduct(req, paid);
                return true;
            case "/vip/consumption":
                Set<String> songs = consumed(req.client());
                String list;
                synchronized (songs) {
                    list = String.join(",", songs);
                }
                req.json(Json.obj("songs", "[" + list + "]", "timestamp",
                        String.valueOf(System.currentTimeMillis() / 1000)));
                return true;
            case "/pay/products":
                List<Object> products = new ArrayList<Object>();
                for (Map<String, String> p : Catalogue.rows("product")) {
                    products.add(Json.obj("id", p.get("id"), "name", p.get("name"), "price", Double.parseDouble(p.get("price")),
                            "cnt", Integer.parseInt(p.get("cnt")), "type", p.get("type")));
                }
                req.json(Json.obj("code", 200, "desc", "ok", "data", products));
                return true;
            case "/pay/order":
                order(req, uid);
                return true;
            case "/pay/qrcode":
                String link = "http://" + req.host + "/Car_Pay/index.html?orderId=" + req.param("orderId", "");
                req.json(Json.obj("responseCode", 200, "qrcode", link, "url", link));
                return true;
            case "/pay/state":
                String owner;
                synchronized (Billing.class) {
                    owner = ORDERS.get(req.param("orderId", ""));
                }
                req.json(owner == null ? Json.obj("code", 404, "desc", "no such order")
                        : Json.obj("code", 200, "desc", "ok", "data", Json.obj("status", StandIn.isPaid(owner) ? 1 : 0)));
                return true;
            case "/Car_Pay/index.html":
            case "/Car_Pay/question.html":
                String page = "<html><body><h1>" + (req.path.contains("question") ? "常见问题" : "开通会员") + "</h1>"
                        + "<p>" + (paid ? "已开通" : "未开通") + "</p></body></html>";
                req.send(200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return true;
            default:
                return false;
        }
    }

    static synchronized Set<String> consumed(String client) {
        return CONSUMED.computeIfAbsent(client, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    /**
     * Free songs get no audio records; pay songs get a VIP record for each quality level (F, S, H, L).
     * For a paid user its balance (st) and cost are 1, a download the VIP pays for; otherwise both are 0,
     * which asks for VIP. A paid user also gets a TV VIP entry.
     */
    static void charge(StandIn.Req req, String uid, boolean paid) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        List<Object> songs = new ArrayList<Object>();
        for (String id : req.param("ids", "").split(",")) {
            Map<String, String> song = Catalogue.byId("song", id.trim());
            if (song == null) {
                continue;
            }
            boolean pay = song.get("pay").equals("1");
            List<Object> audio = new ArrayList<Object>();
            if (pay) {
                for (String[] q : new String[][]{{"flac", "2000", "F"}, {"mp3", "320", "S"}, {"mp3", "192", "H"}, {"mp3", "128", "L"}}) {
                    audio.add(Json.obj("fmt", q[0], "br", Integer.parseInt(q[1]), "st", paid ? 1 : 0, "opid", "",
                            "pid", "vip", "cost", paid ? 1 : 0, "oprice", 0, "price", 0, "policy", "vip",
                            "albumid", Long.parseLong(song.get("album")), "quality", q[2]));
                }
            }
            songs.add(Json.obj("id", Long.parseLong(song.get("id")), "pay", Quku.payFlag(song), "policy", pay ? "vip" : "",
                    "isshowtype", 0, "overseas_copyright", "0", "overseas_pay", 0, "fpay", pay ? 1 : 0, "tpay", pay ? 1 : 0,
                    "audio", audio));
        }
        List<Object> users = new ArrayList<Object>();
        if (paid) {
            users.add(Json.obj("pid", "vip", "type", "vip", "id", 1, "categray", "TVPLAY_VIP", "final", "[]",
                    "begin", now - 86400, "end", now + 30 * 86400, "playCnt", 0, "playUpper", 100000,
                    "downCnt", 0, "downUpper", 100000, "order", 1));
        }
        req.json(Json.obj("result", "ok", "timestamp", now, "songs", songs, "user", users));
    }

    /** A paid user's download costs one from the VIP allowance and is recorded; others are refused. */
    static void deduct(StandIn.Req req, boolean paid) throws IOException {
        String res = req.param("res", "");
        if (res.isEmpty()) {
            if (paid) {
                consumed(req.client()).add(req.param("id", ""));
            }
            req.json(Json.obj("result", paid ? "ok" : "fail", "cost", paid ? 1 : 0));
            return;
        }
        List<Object> songs = new ArrayList<Object>();
        for (String item : res.split(",")) {
            String id = item.contains(":") ? item.substring(0, item.indexOf(':')) : item;
            if (paid) {
                consumed(req.client()).add(id);
            }
            songs.add(Json.obj("id", Long.parseLong(id), "result", paid ? "ok" : "fail", "cost", paid ? 1 : 0));
        }
        req.json(Json.obj("result", paid ? "ok" : "fail", "songs", songs));
    }

    static void order(StandIn.Req req, String uid) throws IOException {
        if (uid.isEmpty() || uid.equals("0")) {
            req.json(Json.obj("code", 401, "desc", "用户未登录"));
            return;
        }
        String orderId;
        synchronized (Billing.class) {
            orderId = "SO" + (100000 + ORDERS.size() + 1);
            ORDERS.put(orderId, uid);
        }
        req.json(Json.obj("code", 200, "desc", "ok", "data", Json.obj("orderId", orderId, "price", req.param("price", "0"))));
    }
}
