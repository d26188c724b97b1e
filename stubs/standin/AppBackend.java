// Part of the stand-in server (see StandIn): the app's own backend (api.tv, api.music, api.music-tv, api.collect,
// api.songs, api.tvmusic, api.musicportal). Answers are {code, msg, cost, expire, data} as the app's models read them.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppBackend {
    /** Backend users: their id by the music account uid they were created for. */
    static final Map<String, String> USER_BY_UID = new HashMap<String, String>();
    static final Map<String, String> UID_BY_USER = new HashMap<String, String>();

    /** The music account a backend user was made for, or null. */
    static synchronized String uidOf(String backendUserId) {
        return UID_BY_USER.get(backendUserId);
    }

    static boolean handle(StandIn.Req req) throws IOException {
        String where = req.host + req.path;
        switch (where) {
            case "api.music.example/getip":
                req.text(req.client());
                return true;
            case "api.tv.example/index/splash":
                splash(req);
                return true;
            case "api.tv.example/index/recommend":
            case "api.tv.example/index/recommendvertical":
                recommend(req);
                return true;
            case "api.tv.example/index/subrec":
                subRecommend(req);
                return true;
            case "api.tv.example/index/aboutus":
                req.json(answer(Json.obj("useragt", "http://api.tv.example/page/useragt.html",
                        "privacyagt", "http://api.tv.example/page/privacyagt.html")));
                return true;
            case "api.tv.example/index/update":
                req.json(answer(Json.obj("version", Integer.parseInt(Catalogue.setting("update_version")),
                        "url", Catalogue.MEDIA_HOST + "app/update.apk", "msg", "新版本", "force", Catalogue.setting("update_force"))));
                return true;
            case "api.tv.example/report/playrecord":
            case "api.tv.example/report/path":
                Logs.received(req);
                req.json(answer(Json.obj()));
                return true;
            case "api.tv.example/report/topic": // a topic is one of the video categories the SDK's video host serves
                Logs.received(req);
                int topic = req.intParam("topicid", 0);
                req.json(topic >= 1 && topic <= Video.AREAS.length ? answer(Json.obj()) : Json.obj("code", 404, "msg", "没有该专题"));
                return true;
            case "api.music-tv.example/index/artistype":
                artistTypes(req);
                return true;
            case "api.musicportal.example/notice":
                notice(req);
                return true;
            case "api.tvmusic.example/kuwo/user/create":
                createUser(req);
                return true;
            case "api.collect.example/getmp3topiccollects":
                topics(req);
                return true;
            case "api.collect.example/getmp3collects":
                songs(req);
                return true;
            default:
                if (where.startsWith("api.tv.example/page/")) {
                    return page(req, where.substring(where.lastIndexOf('/') + 1).replace(".html", ""));
                }
                if (where.startsWith("api.songs.example/songdetail/")) {
                    songDetail(req, where.substring(where.lastIndexOf('/') + 1));
                    return true;
                }
                return false;
        }
    }

    /** The common answer; expire is how long the app may keep it cached, in ms. */
    static Map<String, Object> answer(Object data) {
        return Json.obj("code", 200, "msg", "ok", "cost", 0, "expire", 3600000, "data", data);
    }

    static void splash(StandIn.Req req) throws IOException {
        Map<String, String> row = Catalogue.rows("splash").get(0);
        String pic = Catalogue.pic("splash", row.get("name"));
        req.json(answer(Json.obj("res_id", Integer.parseInt(row.get("res_id")), "pic", pic, "md5", Images.md5(pic))));
    }

    /** The home blocks, each item filled from the catalogue record its link names. */
    static void recommend(StandIn.Req req) throws IOException {
        List<Object> blocks = new ArrayList<Object>();
        for (Map<String, String> block : Catalogue.rows("block")) {
            blocks.add(Json.obj("template", block.get("template"), "visible_name", block.get("name"),
                    "block_name", "block" + block.get("id"), "item", items(block)));
        }
        req.json(answer(Json.obj("admax", Catalogue.setting("admax"), "datalist", blocks)));
    }

    /** The items of a block; each link is <linktype>:<id>. */
    static List<Map<String, Object>> items(Map<String, String> block) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String link : block.get("items").split(",")) {
            String type = link.substring(0, link.indexOf(':'));
            String id = link.substring(link.indexOf(':') + 1);
            String table = tableOf(type);
            Map<String, String> row = Catalogue.byId(table, id);
            if (row != null) {
                // An MV link carries the video as the app writes it (Video JSON), a 5.1 album link "id#title".
                String value = type.equals("21") ? Json.write(Video.bean(row))
                        : type.equals("24") ? id + "#" + row.get("name") : id;
                items.add(Json.obj("v_gravity", "0", "v_id", id, "v_intent_type", type, "v_intent_value", value,
                        "v_islogin", "0", "v_name", row.get("name"), "v_pos", String.valueOf(items.size()),
                        "v_pic_url", Catalogue.pic(table, id)));
            }
        }
        return items;
    }

    /** A block's own page: its first two items wide in one row, the others narrow in a second. */
    static void subRecommend(StandIn.Req req) throws IOException {
        Map<String, String> block = Catalogue.byId("block", req.param("id", ""));
        if (block == null) {
            req.json(Json.obj("code", 404, "msg", "没有该推荐"));
            return;
        }
        List<Map<String, Object>> items = items(block);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).put("v_width", i < 2 ? "m" : "s");
            items.get(i).put("v_pic_layer", "");
        }
        req.json(answer(Json.obj("admax", Catalogue.setting("admax"), "onelist", Catalogue.slice(items, 0, 2),
                "twolist", Catalogue.slice(items, 2, items.size()))));
    }

    /** A page of the [page] table as plain HTML. */
    static boolean page(StandIn.Req req, String id) throws IOException {
        Map<String, String> page = Catalogue.byId("page", id);
        if (page == null) {
            return false;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + page.get("title") + "</title></head><body><h1>"
                + page.get("title") + "</h1><p>" + page.get("text") + "</p></body></html>";
        req.send(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return true;
    }

    static String tableOf(String linkType) {
        switch (linkType) {
            case "14": return "songlist";
            case "17": return "artist";
            case "18": return "radio";
            case "19": return "chart";
            case "20": return "song";
            case "21": return "mv";
            case "23": return "block";
            default: return "album";
        }
    }

    /** Each area in catalogue order: "<area>全部", then "<area><gender>" for each gender its artists have. */
    static void artistTypes(StandIn.Req req) throws IOException {
        Set<String> types = new LinkedHashSet<String>();
        for (Map<String, String> artist : Catalogue.rows("artist")) {
            types.add(artist.get("area") + "全部");
            types.add(artist.get("area") + artist.get("gender"));
        }
        req.json(answer(Json.obj("datalist", new ArrayList<String>(types))));
    }

    static void notice(StandIn.Req req) throws IOException {
        Map<String, String> row = Catalogue.rows("notice").get(0);
        List<String> free = new ArrayList<String>();
        for (String id : row.get("free_albums").split(",")) {
            free.add(id);
        }
        req.json(answer(Json.obj("noticeid", row.get("noticeid"), "title", row.get("title"),
                "imgurl", Catalogue.pic("notice", row.get("noticeid")), "intenttype", row.get("intenttype"),
                "intentvalue", row.get("intentvalue"), "islogin", row.get("islogin"), "vid", row.get("vid"),
                "showtimes", row.get("showtimes"), "free_albums", free)));
    }

    /** Makes (or finds) the backend user of a music account uid. */
    static synchronized void createUser(StandIn.Req req) throws IOException {
        String uid = req.param("uid", "");
        if (uid.isEmpty() || uid.equals("0")) {
            req.json(Json.obj("code", 400, "msg", "uid missing"));
            return;
        }
        String id = USER_BY_UID.get(uid);
        if (id == null) {
            id = String.valueOf(10000 + USER_BY_UID.size() + 1);
            USER_BY_UID.put(uid, id);
            UID_BY_USER.put(id, uid);
        }
        req.json(answer(Json.obj("id", id)));
    }

    /** The user's favourite song topics (link type 14, pub "0" when the list is withdrawn); 404 when there are none. */
    static void topics(StandIn.Req req) throws IOException {
        Set<String> ids = Favourites.topicsOf(req.param("userid", "0"));
        List<Object> all = new ArrayList<Object>();
        if (!ids.isEmpty()) {
            for (Map<String, String> row : Catalogue.byIds("songlist", String.join(",", ids))) {
                all.add(Json.obj("s_t_id", row.get("id"), "s_t_name", row.get("name"),
                        "s_t_pic", Catalogue.pic("songlist", row.get("id")), "s_t_pub", row.get("pub"), "s_t_type", "14"));
            }
        }
        favouritePage(req, "mp3topiclist", all);
    }

    /** The user's favourite songs: the favourite list its music account keeps in the cloud, 10 a page; 404 when none. */
    static void songs(StandIn.Req req) throws IOException {
        List<Object> all = new ArrayList<Object>();
        for (Map<String, String> song : Favourites.favouriteSongsOf(req.param("userid", "0"))) {
            all.add(Json.obj("s_id", song.get("id"), "s_name", song.get("name"), "s_pic", Catalogue.pic("album", song.get("album")),
                    "s_pub", "1", "s_type", "kwmp3"));
        }
        favouritePage(req, "mp3list", all);
    }

    /** A page of the user's favourites under the key, 10 a page; 404 when there are none. */
    static void favouritePage(StandIn.Req req, String key, List<Object> all) throws IOException {
        if (all.isEmpty()) {
            req.json(Json.obj("code", 404, "msg", "暂无收藏"));
            return;
        }
        int page = Math.max(1, req.intParam("page", 1));
        Map<String, Object> body = answer(Json.obj(key, Catalogue.slice(all, (page - 1) * 10, 10)));
        body.put("totalpage", Catalogue.pages(all.size(), 10));
        req.json(body);
    }

    static void songDetail(StandIn.Req req, String id) throws IOException {
        Map<String, String> song = Catalogue.byId("song", id);
        if (song == null) {
            req.json(Json.obj("code", 404, "msg", "no such song"));
            return;
        }
        req.json(answer(Json.obj("s_id", id, "s_name", song.get("name"),
                "s_headerpic", Catalogue.pic("artist", song.get("artist")), "s_lrc", "",
                "s_bkgpic", Catalogue.pic("album", song.get("album")), "s_circlepic", Catalogue.pic("song", id),
                "s_url", Media.songUrl(song))));
    }
}
