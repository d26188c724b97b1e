// Part of the stand-in server (see StandIn): the SDK's video and 5.1 voice host (UrlBuilder.VIDEO_HOST). Each answer
// is {code:200, msg, extend, data} sent as URL-encoded Base64, the form CryptUtils.decrypt reads (the client's token
// is never set, so no XOR key applies). MV files are audio-only stand-ins.
package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Video {
    static final String[] AREAS = {"华语", "日韩", "欧美"};
    /** Favourite MV ids by uid. */
    static final Map<String, Set<String>> FAVOURITES = new HashMap<String, Set<String>>();

    static boolean handle(StandIn.Req req) throws IOException {
        Object data;
        switch (req.path) {
            case "/video/categories":
                List<Object> second = new ArrayList<Object>();
                for (int i = 0; i < AREAS.length; i++) {
                    second.add(Json.obj("secondId", i + 1, "name", AREAS[i]));
                }
                List<Object> first = new ArrayList<Object>();
                first.add(Json.obj("firstId", 1, "name", "MV", "sort", 1, "list", second));
                data = Json.obj("list", first);
                break;
            case "/video/category":
                int area = req.intParam("id", 0);
                List<Object> videos = new ArrayList<Object>();
                for (Map<String, String> mv : Catalogue.rows("mv")) {
                    Map<String, String> artist = Catalogue.byId("artist", mv.get("artist"));
                    if (area < 1 || area > AREAS.length || artist.get("area").equals(AREAS[area - 1])) {
                        videos.add(video(mv));
                    }
                }
                data = Catalogue.slice(videos, 0, req.intParam("count", 20));
                break;
            case "/video/recommend":
                data = videos(Catalogue.rows("mv"));
                break;
            case "/video/search":
                List<Object> found = videos(Catalogue.search("mv", req.param("key", "")));
                int size = req.intParam("size", 20);
                data = Json.obj("total", found.size(), "list", Catalogue.slice(found, (req.intParam("page", 1) - 1) * size, size));
                break;
            case "/video/info":
                Map<String, String> row = Catalogue.byId("mv", req.param("id", ""));
                data = row == null ? null : Json.obj("info", Json.obj("rate", rate(row)));
                break;
            case "/video/mv":
                Map<String, String> mv = Catalogue.byId("mv", req.param("id", ""));
                data = mv == null ? null : Json.obj("url", mvUrl(mv, req.param("quality", "MP4")));
                break;
            case "/video/favorites":
                List<Map<String, String>> mvs = Catalogue.byIds("mv", String.join(",", favourites(req.param("uid", "0"))));
                data = Json.obj("total", mvs.size(), "list", videos(mvs));
                break;
            case "/video/favorite":
                String uid = req.param("uid", "0");
                boolean ok = !uid.equals("0") && Catalogue.byId("mv", req.param("id", "")) != null;
                if (ok && req.param("act", "").equals("ADD")) {
                    favourites(uid).add(req.param("id", ""));
                } else if (ok) {
                    favourites(uid).remove(req.param("id", ""));
                }
                data = Json.obj("result", ok ? "ok" : "fail");
                break;
            case "/voice/albums":
                List<Object> albums = new ArrayList<Object>();
                for (Map<String, String> a : Catalogue.where("album", "audio", "51")) {
                    albums.add(Json.obj("id", a.get("id"), "name", a.get("name"), "pic", Catalogue.pic("album", a.get("id")),
                            "artist", Catalogue.artistName(a)));
                }
                data = Json.obj("list", albums);
                break;
            case "/voice/musics":
                List<Object> songs = new ArrayList<Object>();
                for (Map<String, String> s : Catalogue.where("song", "album", req.param("album", ""))) {
                    songs.add(Json.obj("id", Long.parseLong(s.get("id")), "name", s.get("name"), "url", Media.songUrl(s),
                            "albumId", Integer.parseInt(s.get("album")), "artist", Catalogue.artistName(s)));
                }
                data = Json.obj("list", songs);
                break;
            default:
                return false;
        }
        Map<String, Object> answer = data == null ? Json.obj("code", 404, "msg", "not found", "extend", "", "data", "")
                : Json.obj("code", 200, "msg", "ok", "extend", "", "data", data);
        String body = Base64.getEncoder().encodeToString(Json.write(answer).getBytes(StandardCharsets.UTF_8));
        req.text(URLEncoder.encode(body, "UTF-8"));
        return true;
    }

    static synchronized Set<String> favourites(String uid) {
        return FAVOURITES.computeIfAbsent(uid, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    static String mvUrl(Map<String, String> mv, String quality) {
        return Catalogue.MEDIA_HOST + "mv/" + mv.get("id") + "_" + quality + ".mp3";
    }

    /** A video as the SDK's Video bean serialises: the play address Base64-encoded in extra. */
    static Map<String, Object> bean(Map<String, String> mv) {
        Map<String, Object> bean = video(mv);
        String url = (String) bean.remove("url");
        bean.put("extra", Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
        return bean;
    }

    /** The MV's definitions as the SDK's Video bean reads them, '|'-separated. */
    static String rate(Map<String, String> mv) {
        return mv.get("rate").replace(',', '|');
    }

    static List<Object> videos(List<Map<String, String>> mvs) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> mv : mvs) {
            list.add(video(mv));
        }
        return list;
    }

    static Map<String, Object> video(Map<String, String> mv) {
        String artist = mv.get("artist");
        return Json.obj("id", Long.parseLong(mv.get("id")), "title", mv.get("name"), "img", Catalogue.pic("mv", mv.get("id")),
                "mv", "1", "rate", rate(mv), "source", "7", "userName", Catalogue.artistName(mv),
                "userHeadPic", Catalogue.pic("artist", artist), "commentCount", 0,
                "duration", Integer.parseInt(mv.get("duration")), "playCount", 0, "url", mvUrl(mv, "MP4"));
    }
}
