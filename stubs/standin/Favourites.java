// Part of the stand-in server (see StandIn): each user's favourites (song lists, albums, artists) and cloud song
// lists, kept in memory, on the SDK's user host (AppConfig.USER_HOST). Song-list favourites and the favourite
// cloud list are also the favourite song topics and songs of the app backend (api.collect.example).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Favourites {
    /** Favourite ids by "<uid>/<kind>", kind being songlist, album or artist. */
    static final Map<String, Set<String>> FAVOURITES = new HashMap<String, Set<String>>();
    /** Cloud lists by uid, by pid: name, type, ver and songs (comma rids). */
    static final Map<String, Map<String, Map<String, String>>> CLOUD = new HashMap<String, Map<String, Map<String, String>>>();
    /** Enrolled device keys by uid. */
    static final Map<String, Set<String>> DEVICES = new HashMap<String, Set<String>>();
    static int nextPid = 7000;

    static synchronized boolean handle(StandIn.Req req) throws IOException {
        String uid = req.param("uid", "");
        switch (req.path) {
            case "/favorite/songlist":
                boolean known = favourites(uid, "songlist").contains(req.param("id", ""));
                if (req.param("op", "").equals("add")) {
                    favourites(uid, "songlist").add(req.param("id", ""));
                    req.json(Json.obj("opret", "ok"));
                } else {
                    favourites(uid, "songlist").remove(req.param("id", ""));
                    req.json(Json.obj("opret", known ? "ok" : "notcollected"));
                }
                return true;
            case "/favorite/op":
                String kind = req.param("type", "").equals("7") ? "album" : "artist";
                if (req.param("op", "").equals("click_like")) {
                    favourites(uid, kind).add(req.param("id", ""));
                } else {
                    favourites(uid, kind).remove(req.param("id", ""));
                }
                req.json(Json.obj("result", "ok"));
                return true;
            case "/favorite/list":
            case "/favorite/songlists":
                String table = req.path.endsWith("songlists") ? "songlist" : req.param("type", "").equals("7") ? "album" : "artist";
                List<Map<String, String>> rows = Catalogue.byIds(table, String.join(",", favourites(uid, table)));
                List<Object> data = new ArrayList<Object>();
                for (Map<String, String> r : Catalogue.slice(rows, req.intParam("offset", 0), req.intParam("size", 20))) {
                    data.add(favouriteItem(table, r));
                }
                req.json(Json.obj("result", "ok", "total", rows.size(), "data", data));
                return true;
            case "/cloud/sync":
                cloud(req, uid);
                return true;
            default:
                return false;
        }
    }

    static synchronized Set<String> favourites(String uid, String kind) {
        return FAVOURITES.computeIfAbsent(uid + "/" + kind, k -> new LinkedHashSet<String>());
    }

    static Map<String, Object> favouriteItem(String table, Map<String, String> r) {
        String id = r.get("id");
        String pic = Catalogue.pic(table, id);
        if (table.equals("album")) {
            return Json.obj("id", id, "name", r.get("name"), "pic", pic, "pulish", r.get("publish"),
                    "artist", Catalogue.artistName(r), "mcnum", String.valueOf(Catalogue.where("song", "album", id).size()));
        }
        if (table.equals("artist")) {
            return Json.obj("id", id, "name", r.get("name"), "img", pic, "digest", "4",
                    "albumcnt", String.valueOf(Catalogue.where("album", "artist", id).size()),
                    "musiccnt", String.valueOf(Catalogue.where("song", "artist", id).size()));
        }
        return Json.obj("id", id, "name", r.get("name"), "desc", r.get("tag"), "pic", pic, "play_total", "0",
                "total", String.valueOf(r.get("songs").split(",").length));
    }

    /** The song-list favourites of the music account a backend user was made for, as song topics. */
    static synchronized Set<String> topicsOf(String backendUserId) {
        String uid = AppBackend.uidOf(backendUserId);
        return uid == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(favourites(uid, "songlist"));
    }

    /** The songs of the favourite cloud list (type MYFAVORITE) of the music account a backend user was made for. */
    static synchronized List<Map<String, String>> favouriteSongsOf(String backendUserId) {
        String uid = AppBackend.uidOf(backendUserId);
        Map<String, Map<String, String>> lists = CLOUD.get(uid);
        if (lists != null) {
            for (Map<String, String> list : lists.values()) {
                if (list.get("type").equals("MYFAVORITE")) {
                    return Catalogue.byIds("song", list.get("songs"));
                }
            }
        }
        return new ArrayList<Map<String, String>>();
    }

    /** chkdev, adddev and ucheck of the cloud list server. */
    static void cloud(StandIn.Req req, String uid) throws IOException {
        String op = req.param("op", "");
        if (op.equals("chkdev") || op.equals("adddev")) {
            boolean exist;
            boolean enrolled;
            synchronized (Favourites.class) {
                Set<String> devices = DEVICES.computeIfAbsent(uid, k -> new LinkedHashSet<String>());
                exist = !devices.isEmpty() || CLOUD.containsKey(uid);
                if (op.equals("adddev")) {
                    devices.add(req.param("devkey", ""));
                }
                enrolled = devices.contains(req.param("devkey", ""));
            }
            req.text("result=ok\r\nexist=" + (exist ? "yes" : "no") + "\r\nenrolled=" + (enrolled ? "yes" : "no") + "\r\n");
            return;
        }
        if (!op.equals("ucheck")) {
            req.text("result=fail\r\n");
            return;
        }
        StringBuilder out = new StringBuilder("result=ok\r\n\r\n");
        synchronized (Favourites.class) {
            Map<String, Map<String, String>> lists = CLOUD.computeIfAbsent(uid, k -> new LinkedHashMap<String, Map<String, String>>());
            for (String line : new String(req.body, StandardCharsets.UTF_8).split("\r\n")) {
                if (!line.isEmpty()) {
                    out.append(command(lists, fields(line))).append("\r\n");
                }
            }
        }
        req.send(200, "application/octet-stream", Quku.deflate(out.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static Map<String, String> fields(String line) {
        Map<String, String> map = new HashMap<String, String>();
        for (String part : line.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * One list command. Lists of the fixed types are found by type (and made on first sight), user lists
     * by pid. CHECK answers OK when the client has the server's version, else OK_MOD with the server's songs.
     */
    static String command(Map<String, Map<String, String>> lists, Map<String, String> cmd) {
        String op = cmd.getOrDefault("op", "CHECK");
        String type = cmd.getOrDefault("type", "GENERAL");
        String pid = cmd.getOrDefault("pid", "");
        Map<String, String> list = lists.get(pid);
        if (list == null && !type.equals("GENERAL")) {
            for (Map.Entry<String, Map<String, String>> e : lists.entrySet()) {
                if (e.getValue().get("type").equals(type)) {
                    pid = e.getKey();
                    list = e.getValue();
                }
            }
        }
        String opret;
        if (op.equals("DEL")) {
            opret = list != null && lists.remove(pid) != null ? "OK_DEL" : "FAIL";
            list = list == null ? new HashMap<String, String>() : list;
        } else if (op.equals("ADD") || (list == null && op.equals("UPDATE"))) {
            pid = String.valueOf(nextPid++);
            list = new HashMap<String, String>();
            list.put("type", type);
            list.put("ver", "1");
            list.put("songs", cmd.getOrDefault("data", ""));
            lists.put(pid, list);
            opret = "OK";
        } else if (op.equals("UPDATE")) {
            list.put("songs", cmd.getOrDefault("data", ""));
            list.put("ver", String.valueOf(Integer.parseInt(list.get("ver")) + 1));
            opret = "OK";
        } else if (list == null) {
            list = new HashMap<String, String>();
            list.put("type", type);
            list.put("ver", cmd.getOrDefault("ver", "0"));
            list.put("songs", "");
            if (!type.equals("GENERAL")) {
                pid = String.valueOf(nextPid++);
                lists.put(pid, list);
            }
            opret = type.equals("GENERAL") ? "FAIL" : "OK";
        } else {
            opret = list.get("ver").equals(cmd.get("ver")) ? "OK" : "OK_MOD";
        }
        if (cmd.containsKey("name")) {
            list.put("name", cmd.get("name"));
        }
        StringBuilder out = new StringBuilder();
        out.append("name=").append(list.getOrDefault("name", cmd.getOrDefault("name", ""))).append("\r\npid=").append(pid)
                .append("\r\ntmpid=").append(cmd.getOrDefault("tmpid", "")).append("\r\nver=").append(list.getOrDefault("ver", "0"))
                .append("\r\ntype=").append(type).append("\r\ncliop=").append(op).append("\r\nopret=").append(opret).append("\r\n");
        if (opret.equals("OK_MOD")) {
            for (String rid : list.get("songs").split(",")) {
                if (!rid.isEmpty()) {
                    out.append("info=").append(songInfo(rid)).append("\r\n");
                }
            }
        }
        return out.toString();
    }

    static String songInfo(String rid) {
        Map<String, String> s = Catalogue.byId("song", rid);
        if (s == null) {
            return "songrid:" + rid;
        }
        return "songrid:" + rid + ",album:" + Catalogue.albumName(s) + ",name:" + s.get("name") + ",artist:"
                + Catalogue.artistName(s) + ",duration:" + s.get("duration") + ",tpay:" + s.get("pay") + ",pay:"
                + Quku.payFlag(s) + ",overseas_pay:0,overseas_copyright:0,mvflag:"
                + (s.get("mv").equals("0") ? 0 : 1) + ",mvquality:";
    }
}
