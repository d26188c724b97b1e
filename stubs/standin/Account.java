// Part of the stand-in server (see StandIn): a plain sign-in stand-in on the SDK's user host (AppConfig.USER_HOST):
// QR login (token, image, poll; a test or the "phone" confirms the token), phone codes, token login and device binding.
package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Account {
    static final Random RANDOM = new Random();
    /** How long a QR code can be scanned. */
    static final long QR_LIFETIME = 120000L;
    /** QR tokens: the uid that confirmed each, or "" while waiting. */
    static final Map<String, String> QR = new LinkedHashMap<String, String>();
    /** When each QR token stops working. */
    static final Map<String, Long> QR_EXPIRES = new HashMap<String, Long>();
    /** Phone code sent to each phone number. */
    static final Map<String, String> PHONE_CODES = new HashMap<String, String>();
    /** Signed-in users by uid: their sid, name and phone. */
    static final Map<String, Map<String, String>> USERS = new HashMap<String, Map<String, String>>();

    static boolean handle(StandIn.Req req) throws IOException {
        String path = req.path;
        if (path.equals("/qrlogin/token")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (Account.class) {
                QR.put(token, "");
                QR_EXPIRES.put(token, System.currentTimeMillis() + QR_LIFETIME);
            }
            req.json(Json.obj("ret", 0, "token", token));
        } else if (path.startsWith("/qrlogin/image/")) {
            String token = path.substring("/qrlogin/image/".length());
            if (qrState(token) == null) {
                req.json(Json.obj("ret", -1, "msg", "二维码已失效"));
            } else {
                req.send(200, "image/png", Images.png(path));
            }
        } else if (path.startsWith("/qrlogin/check/")) {
            qrCheck(req, path.substring("/qrlogin/check/".length()));
        } else if (path.equals("/qrlogin/confirm")) {
            boolean ok = confirmQr(req.param("token", ""), req.param("uid", ""));
            req.json(Json.obj("ret", ok ? 0 : -1));
        } else if (path.equals("/login/token")) {
            Map<String, String> user = bySid(req.param("token", ""));
            req.json(user == null ? Json.obj("code", -1, "msg", "token无效")
                    : Json.obj("code", 200, "data", Json.obj("uid", Integer.parseInt(user.get("uid")), "sid", user.get("sid"))));
        } else if (path.equals("/login/mobile") || path.equals("/login/auto")) {
            Map<String, Object> answer = path.equals("/login/mobile") ? mobileLogin(req) : autoLogin(req);
            req.text(encrypt(Json.write(answer), req.param("devid", "")));
        } else if (path.equals("/login/logout")) {
            synchronized (Account.class) {
                Map<String, String> user = USERS.get(req.param("uid", ""));
                if (user != null && user.get("sid").equals(req.param("sid", ""))) {
                    user.put("sid", String.valueOf(Math.abs(RANDOM.nextInt())));
                }
            }
            req.text("result=ok");
        } else if (path.equals("/account/bind")) {
            bind(req);
        } else {
            return false;
        }
        return true;
    }

    /** The token's state, or null when it is unknown or has expired. */
    static synchronized String qrState(String token) {
        Long expires = QR_EXPIRES.get(token);
        if (expires != null && expires <= System.currentTimeMillis()) {
            QR.remove(token);
            QR_EXPIRES.remove(token);
        }
        return QR.get(token);
    }

    /** Time passes for a test: the token stops working as an unscanned code does after QR_LIFETIME. */
    public static synchronized void expireQr(String token) {
        QR_EXPIRES.put(token, 0L);
    }

    /** The newest QR token handed out, for a test that plays the phone. */
    public static synchronized String lastQrToken() {
        String last = null;
        for (String token : QR.keySet()) {
            last = token;
        }
        return last;
    }

    /** The phone's side of a QR login: the user uid (made when unknown) confirms the token. */
    public static synchronized boolean confirmQr(String token, String uid) {
        if (!"".equals(qrState(token))) {
            return false;
        }
        QR.put(token, user(uid.isEmpty() ? null : uid, null).get("uid"));
        return true;
    }

    /** The user with this uid, or a new one (with a new uid when uid is null). */
    static synchronized Map<String, String> user(String uid, String phone) {
        if (uid == null) {
            for (Map<String, String> u : USERS.values()) {
                if (phone != null && phone.equals(u.get("phone"))) {
                    return u;
                }
            }
            uid = String.valueOf(200000 + USERS.size() + 1);
        }
        Map<String, String> user = USERS.get(uid);
        if (user == null) {
            user = new HashMap<String, String>();
            user.put("uid", uid);
            user.put("sid", String.valueOf(Math.abs(RANDOM.nextInt())));
            user.put("name", "user" + uid);
            user.put("phone", phone == null ? "" : phone);
            USERS.put(uid, user);
        }
        return user;
    }

    static synchronized Map<String, String> bySid(String sid) {
        for (Map<String, String> u : USERS.values()) {
            if (u.get("sid").equals(sid)) {
                return u;
            }
        }
        return null;
    }

    /** JSONP: waiting (1001), signed in (0, with the user), or expired (1002). The token works once. */
    static void qrCheck(StandIn.Req req, String token) throws IOException {
        Map<String, Object> answer;
        synchronized (Account.class) {
            String uid = qrState(token);
            if (uid == null) {
                answer = Json.obj("ret", 1002, "msg", "二维码已失效");
            } else if (uid.isEmpty()) {
                answer = Json.obj("ret", 1001, "msg", "等待确认");
            } else {
                QR.remove(token);
                QR_EXPIRES.remove(token);
                Map<String, String> u = USERS.get(uid);
                boolean paid = StandIn.isPaid(uid);
                answer = Json.obj("ret", 0, "msg", "登录成功", "sid", u.get("sid"), "userInfo", Json.obj("uid", Integer.parseInt(uid),
                        "lev", 1, "pic120", Catalogue.pic("user", uid), "nickName", u.get("name"), "name", u.get("name"),
                        "vip_lev", paid ? 1 : 0, "vip_type", paid ? 1 : -1, "vip_expire", 0, "next_avail_date", "",
                        "dcmp3", 0, "mkv", 0, "ape", 0));
            }
        }
        req.send(200, "application/javascript; charset=utf-8",
                ("callback(" + Json.write(answer) + ");").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Sends (here: keeps) a six-digit code for the phone; tm is the token the login sends back. */
    static void sendPhoneCode(StandIn.Req req) throws IOException {
        String phone = req.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            req.json(Json.obj("code", 400, "msg", "手机号码格式错误"));
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (Account.class) {
            PHONE_CODES.put(phone, code);
        }
        req.json(Json.obj("code", 200, "msg", "验证码已发送", "tm", Integer.toHexString((phone + code).hashCode())));
    }

    /** The code last sent to this phone, as the user would read it from the SMS. */
    public static synchronized String phoneCode(String phone) {
        return PHONE_CODES.get(phone);
    }

    /** Phone login: the code last sent to the phone, with the tm that came with it, signs in (or up) its user once. */
    static synchronized Map<String, Object> mobileLogin(StandIn.Req req) {
        String phone = req.param("phone", "");
        String code = PHONE_CODES.get(phone);
        if (code == null || !code.equals(req.param("code", ""))
                || !Integer.toHexString((phone + code).hashCode()).equals(req.param("token", ""))) {
            return Json.obj("result", "fail", "msg", "验证码错误", "enum", "CODE_ERROR");
        }
        PHONE_CODES.remove(phone);
        return loginAnswer(user(null, phone));
    }

    static synchronized Map<String, Object> autoLogin(StandIn.Req req) {
        Map<String, String> user = USERS.get(req.param("uid", ""));
        if (user == null || !user.get("sid").equals(req.param("sid", ""))) {
            return Json.obj("result", "fail", "msg", "登录已失效", "enum", "USER_INVALID");
        }
        return loginAnswer(user);
    }

    /**
     * The flat map the login handler reads; every value is text. "userInfo" is the profile as JSON text,
     * with every key the phone login reads (it reads them all or none).
     */
    static Map<String, Object> loginAnswer(Map<String, String> u) {
        boolean paid = StandIn.isPaid(u.get("uid"));
        String pic = Catalogue.pic("user", u.get("uid"));
        Map<String, Object> profile = Json.obj("uid", u.get("uid"), "name", u.get("name"), "nickName", u.get("name"),
                "level", "1", "pic300", pic, "pic", pic, "gender", "0", "followCnt", "0", "fansCnt", "0", "score", "0",
                "pwdPhone", u.get("phone"), "birthday", "", "pwdEmail", "", "sysTag", "", "constellation", "",
                "resource", "", "qrCode", "", "passwordAnswer", "", "passwordQuestion", "", "regtm", "",
                "residentCity", "", "address", "", "qq", "", "signature", "");
        return Json.obj("result", "succ", "msg", "登录成功", "uid", u.get("uid"), "sid", u.get("sid"), "lev", "1",
                "head", pic, "nick", u.get("name"), "uname", u.get("name"),
                "vip_lev", paid ? "1" : "0", "vip_type", paid ? "1" : "-1", "vip_expire", "0", "next_avail_date", "",
                "dcmp3", "0", "dcmkv", "0", "dcape", "0", "mp3", "0", "mkv", "0", "ape", "0", "isNewUser", "false",
                "userInfo", Json.write(profile));
    }

    /** Base64 of DES (ECB, PKCS5) under the device's short id, as CipherUtils.decrypt reads it; plain when the id is too short. */
    static String encrypt(String text, String devid) {
        try {
            javax.crypto.SecretKey key = javax.crypto.SecretKeyFactory.getInstance("DES")
                    .generateSecret(new javax.crypto.spec.DESKeySpec(devid.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            return text;
        }
    }

    /** Bind (type 1) gives the device a binding token; unbind (type 2) drops it. */
    static void bind(StandIn.Req req) throws IOException {
        String type = req.param("type", "1");
        if (type.equals("2")) {
            req.json(Json.obj("code", 200, "msg", "解绑成功"));
            return;
        }
        Map<String, String> user;
        synchronized (Account.class) {
            user = USERS.get(req.param("uid", ""));
        }
        if (user == null || !user.get("sid").equals(req.param("sid", ""))) {
            req.json(Json.obj("code", 401, "msg", "用户未登录"));
            return;
        }
        req.json(Json.obj("code", 200, "msg", "绑定成功",
                "data", Json.obj("s", Integer.toHexString((req.param("devId", "") + user.get("uid")).hashCode()))));
    }
}
