// Part of the stand-in server (see StandIn): the music SDK's catalogue host (AppConfig.MOBI_HOST): lists as
// zlib-packed XML, search and detail JSON, text lines, lyrics, anti-stealing, client IP and device uid.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

public final class Quku {
    /** Area and gender of each ArtistType id; 0 is every artist. */
    static final String[][] ARTIST_TYPES = {{"11", "华语", ""}, {"1", "华语", "男"}, {"2", "华语", "女"},
            {"3", "华语", "组合"}, {"12", "日韩", ""}, {"4", "日韩", "男"}, {"5", "日韩", "女"}, {"6", "日韩", "组合"},
            {"13", "欧美", ""}, {"7", "欧美", "男"}, {"8", "欧美", "女"}, {"9", "欧美", "组合"}};

    /** A test's own switch: while set, each artist list is answered with unparsable data and counted. */
    public static volatile boolean unparsableArtistLists;
    public static final java.util.concurrent.atomic.AtomicInteger unparsableArtistListsServed = new java.util.concurrent.atomic.AtomicInteger();

    /** The resources every song has: 128 and 320 kbit/s mp3. */
    static final String MINFO = "level:h,bitrate:128,format:mp3;level:p,bitrate:320,format:mp3";

    /** The charge bits of a song: every quality for a song that needs pay, none for a free one. */
    static int payFlag(Map<String, String> song) {
        return song.get("pay").equals("1") ? 255 : 0;
    }

    static boolean handle(StandIn.Req req) throws IOException {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (req.path.startsWith("/anti/url")) {
            Media.antiStealing(req);
        } else if (req.path.equals("/anti/try")) {
            Map<String, String> song = Catalogue.byId("song", req.param("rid", ""));
            List<Object> parts = new ArrayList<Object>();
            if (song != null) {
                parts.add(Json.obj("start", 0, "end", Math.min(30, Integer.parseInt(song.get("duration"))),
                        "url", Media.songUrl(song), "br", 128, "format", "mp3"));
            }
            req.json(Json.obj("result", song == null ? "fail" : "ok", "songs", parts));
        } else if (req.path.equals("/audio/resource")) {
            audioResource(req);
        } else if (req.path.equals("/device/uid")) {
            String uid = req.param("uid", "");
            req.text("ID=" + (uid.isEmpty() ? String.valueOf(300000 + Account.RANDOM.nextInt(600000)) : uid));
        } else if (req.path.equals("/ip/domain")) {
            req.text("RESULT=1\r\nIP=" + req.client()
                    + "\r\nDOMAIN=local\r\nlocationid=" + Catalogue.setting("locationid") + "\r\nActiveUser=0\r\n");
        } else if (req.path.equals("/quku/list") || req.path.matches("/quku/(pancontent|pansublist)")) {
            req.send(200, "application/octet-stream", pack(list(req)));
        } else if (req.path.matches("/quku/(hotsonglist|recommend)")) {
            req.send(200, "text/xml; charset=utf-8", list(req).getBytes(StandardCharsets.UTF_8));
        } else if (req.path.equals("/quku/search")) {
            req.json(search(req));
        } else if (!req.path.startsWith("/quku/")) {
            return false;
        } else if (name.equals("music_info") || name.equals("pause_song")) {
            String ids = name.equals("pause_song") ? Catalogue.setting("pause_songs") : req.param("ids", "");
            req.json(Json.obj("abslist", abslist(Catalogue.byIds("song", ids))));
        } else if (name.equals("songlist_info")) {
            songListInfo(req);
        } else if (name.equals("artist_info")) {
            artistInfo(req);
        } else if (name.equals("daily_recommend")) {
            daily(req);
        } else if (name.equals("lyric")) {
            lyric(req);
        } else if (name.equals("search_tips") || name.equals("hot_keywords")) {
            words(req, name.equals("hot_keywords"));
        } else if (name.equals("pic")) {
            Map<String, String> song = Catalogue.byId("song", req.param("rid", ""));
            req.text(song == null ? "" : Catalogue.pic("album", song.get("album")));
        } else if (name.equals("album_id")) {
            Map<String, String> song = Catalogue.byId("song", req.param("rid", ""));
            req.json(Json.obj("albumid", song == null ? -1 : Long.parseLong(song.get("album"))));
        } else if (name.equals("bang_info")) {
            Map<String, String> chart = Catalogue.byId("chart", req.param("id", ""));
            List<Object> columns = new ArrayList<Object>();
            for (Map<String, String> c : Catalogue.rows("chart")) {
                columns.add(Json.obj("third_id", Integer.parseInt(c.get("id")), "second_id", 1, "name", c.get("name")));
            }
            req.json(chart == null ? Json.obj() : Json.obj("bang_data", Json.obj("rank_pic", Catalogue.pic("chart", chart.get("id"))),
                    "fq", Json.obj("volume", Json.write(Json.obj("排行榜", Json.write(columns))))));
        } else if (name.equals("pay_token")) {
            req.json(Json.obj("code", 200, "msg", "ok", "curTime", System.currentTimeMillis(),
                    "data", Json.obj("token", Integer.toHexString((req.param("clientid", "") + req.param("userid", "")).hashCode()))));
        } else if (name.equals("phone_code")) {
            Account.sendPhoneCode(req);
        } else if (name.equals("radio")) {
            List<Object> musics = new ArrayList<Object>();
            for (Map<String, String> song : songsOf(req.param("id", ""))) {
                musics.add(Json.obj("rid", Long.parseLong(song.get("id")), "name", song.get("name"),
                        "artist", Catalogue.artistName(song), "album", Catalogue.albumName(song),
                        "duration", Integer.parseInt(song.get("duration")), "minfo", MINFO));
            }
            req.json(Json.obj("musics", musics));
        } else if (name.equals("similar")) {
            similar(req);
        } else if (name.equals("vipsonglist")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, String> sl : paySongLists()) {
                list.add(Json.obj("sid", Long.parseLong(sl.get("id")), "title", sl.get("name"),
                        "pic", Catalogue.pic("songlist", sl.get("id")), "tag", sl.get("tag")));
            }
            req.json(Json.obj("resultCode", "200", "data", Json.obj("list", page(list, req))));
        } else if (name.equals("vipalbum")) {
            List<Object> albums = new ArrayList<Object>();
            for (Map<String, String> a : Catalogue.where("album", "pay", "1")) {
                albums.add(Json.obj("id", Long.parseLong(a.get("id")), "img", Catalogue.pic("album", a.get("id")),
                        "name", a.get("name"), "digest", "13", "artist", Catalogue.artistName(a), "artistid", a.get("artist"),
                        "musiccnt", Catalogue.where("song", "album", a.get("id")).size()));
            }
            req.json(Json.obj("code", "200", "data", Json.obj("object", Json.obj("album", page(albums, req)))));
        } else if (name.equals("holiday")) {
            holiday(req);
        } else if (name.equals("children_songlist")) {
            children(req);
        } else {
            return false;
        }
        return true;
    }

    /**
     * q is Base64 of "type=audio_res&rid=<rid>" XORed with the client's DataCipher key; the answer lists
     * the song's resources as level/bitrate/format/size entries.
     */
    static void audioResource(StandIn.Req req) throws IOException {
        byte[] key = "DATA_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
        String rid = "";
        try {
            byte[] q = Base64.getDecoder().decode(req.param("q", "").replace(' ', '+'));
            for (int i = 0; i < q.length; i++) {
                q[i] ^= key[i % key.length];
            }
            String text = new String(q, StandardCharsets.UTF_8);
            rid = text.substring(text.indexOf("rid=") + 4).replaceAll("\\D.*", "");
        } catch (RuntimeException e) {
            rid = "";
        }
        Map<String, String> song = Catalogue.byId("song", rid);
        req.text(song == null ? "" : "level:h,bitrate:128,format:mp3,size:2.0mb;level:p,bitrate:320,format:mp3,size:5.0mb");
    }

    static <T> List<T> page(List<T> list, StandIn.Req req) {
        int count = req.intParam("count", 20);
        return Catalogue.slice(list, req.intParam("page", 0) * count, count);
    }

    /** Song lists holding at least one song that needs pay. */
    static List<Map<String, String>> paySongLists() {
        List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
        for (Map<String, String> sl : Catalogue.rows("songlist")) {
            for (Map<String, String> song : Catalogue.byIds("song", sl.get("songs"))) {
                if (song.get("pay").equals("1") && !lists.contains(sl)) {
                    lists.add(sl);
                }
            }
        }
        return lists;
    }

    /** Songs of the same artist, and the song lists that hold the song. */
    static void similar(StandIn.Req req) throws IOException {
        Map<String, String> song = Catalogue.byId("song", req.param("id", ""));
        List<Object> lists = new ArrayList<Object>();
        List<Object> music = new ArrayList<Object>();
        if (song != null) {
            for (Map<String, String> sl : Catalogue.rows("songlist")) {
                if (("," + sl.get("songs") + ",").contains("," + song.get("id") + ",")) {
                    lists.add(Json.obj("sourceid", sl.get("id"), "name", sl.get("name"), "pic", Catalogue.pic("songlist", sl.get("id")),
                            "disname", sl.get("name"), "info", sl.get("tag"), "digest", "8", "extend", "", "isnew", "0"));
                }
            }
            for (Map<String, String> s : Catalogue.where("song", "artist", song.get("artist"))) {
                if (!s.get("id").equals(song.get("id"))) {
                    music.add(Json.obj("musicrid", Integer.parseInt(s.get("id")), "name", s.get("name"),
                            "artist", Catalogue.artistName(s), "album", Catalogue.albumName(s), "kmark", "", "online", 1,
                            "duration", Integer.parseInt(s.get("duration")), "formats", "MP3128|MP3H", "hasmv", s.get("mv").equals("0") ? 0 : 1,
                            "minfo", MINFO, "overseas_pay", 0, "overseas_copyright", "0"));
                }
            }
        }
        req.json(Json.obj("zone", "", "playlist", lists, "music", music));
    }

    /** The song lists of a holiday scene, as DES3 (ECB, PKCS5, the client's key padded to 24 bytes) in Base64. */
    static void holiday(StandIn.Req req) throws IOException {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> sl : Catalogue.rows("songlist")) {
            list.add(Json.obj("playlistid", Long.parseLong(sl.get("id")), "name", sl.get("name"),
                    "pic", Catalogue.pic("songlist", sl.get("id")), "intro", sl.get("tag")));
        }
        String id = req.param("id", "0");
        String json = Json.write(Json.obj("data", Json.obj("sceneName", "节日", "scenePicHor", Catalogue.pic("holiday", id + "h"),
                "scenePicVer", Catalogue.pic("holiday", id + "v"), "list", list)));
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    java.util.Arrays.copyOf("YOUR_DES3_KEY".getBytes(StandardCharsets.UTF_8), 24), "DESede"));
            req.text(Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The sections of one list request, by its api name. */
    static String list(StandIn.Req req) {
        String type = req.param("type", "");
        String id = req.param("id", "0");
        int offset = req.intParam("offset", 0);
        int count = req.intParam("count", 30);
        if (type.equals("artist_list") && unparsableArtistLists) {
            unparsableArtistListsServed.incrementAndGet();
            return "<root><section";
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
        if (type.equals("artist_list")) {
            artistSections(xml, id, offset, count);
        } else if (type.equals("sub_list")) {
            List<Map<String, String>> songs = songsOf(id);
            section(xml, "music", id, offset, songs.size(), "song", Catalogue.slice(songs, offset, count));
        } else if (type.equals("music_list")) {
            List<Map<String, String>> songs = Catalogue.where("song", "artist", id);
            section(xml, "music", id, offset, songs.size(), "song", Catalogue.slice(songs, offset, count));
        } else if (type.equals("album_list")) {
            List<Map<String, String>> albums = Catalogue.where("album", "artist", id);
            section(xml, "list", id, offset, albums.size(), "album", Catalogue.slice(albums, offset, count));
        } else if (type.equals("new_music")) {
            List<Map<String, String>> songs = new ArrayList<Map<String, String>>(Catalogue.rows("song"));
            songs.sort((a, b) -> published(b).compareTo(published(a)));
            section(xml, "music", "new_music", offset, songs.size(), "song", Catalogue.slice(songs, offset, count));
        } else if (type.equals("category")) {
            List<Map<String, String>> tags = new ArrayList<Map<String, String>>();
            for (Map<String, String> list : Catalogue.rows("songlist")) {
                Map<String, String> tag = new LinkedHashMap<String, String>();
                tag.put("id", list.get("tag"));
                tag.put("name", list.get("tag"));
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
            section(xml, "list", type, offset, tags.size(), "tag", Catalogue.slice(tags, offset, count));
        } else {
            String table = type.equals("bang_list") ? "chart" : type.equals("radio") ? "radio" : "songlist";
            List<Map<String, String>> rows = Catalogue.rows(table);
            section(xml, "list", type, offset, rows.size(), table, Catalogue.slice(rows, offset, count));
        }
        return xml.append("</root>").toString();
    }

    /** Artists of one type: a "@" section of the hot ones, then one section per letter. */
    static void artistSections(StringBuilder xml, String typeId, int offset, int count) {
        String[] type = {"0", "", ""};
        for (String[] t : ARTIST_TYPES) {
            if (t[0].equals(typeId)) {
                type = t;
            }
        }
        List<Map<String, String>> artists = new ArrayList<Map<String, String>>();
        for (Map<String, String> artist : Catalogue.rows("artist")) {
            if (artist.get("area").startsWith(type[1]) && artist.get("gender").startsWith(type[2])) {
                artists.add(artist);
            }
        }
        artists.sort((a, b) -> a.get("letter").compareTo(b.get("letter")));
        int total = artists.size();
        artists = Catalogue.slice(artists, offset, count);
        Map<String, List<Map<String, String>>> byLetter = new LinkedHashMap<String, List<Map<String, String>>>();
        byLetter.put("@", new ArrayList<Map<String, String>>());
        for (Map<String, String> artist : artists) {
            if (artist.get("hot").equals("1")) {
                byLetter.get("@").add(artist);
            }
            byLetter.computeIfAbsent(artist.get("letter"), k -> new ArrayList<Map<String, String>>()).add(artist);
        }
        for (Map.Entry<String, List<Map<String, String>>> e : byLetter.entrySet()) {
            if (!e.getValue().isEmpty()) {
                section(xml, "list", e.getKey(), offset, total, "artist", e.getValue());
            }
        }
    }

    static void section(StringBuilder xml, String type, String name, int start, int total, String table,
                        List<Map<String, String>> rows) {
        xml.append("<section type=\"").append(type).append("\" name=\"").append(esc(name)).append("\" label=\"")
                .append(esc(name)).append("\" mdigest=\"\" start=\"").append(start).append("\" count=\"")
                .append(rows.size()).append("\" total=\"").append(total).append("\">")
                .append(items(table, rows)).append("</section>");
    }

    /** One element per row, in the form OnlineParser reads for that table. */
    static String items(String table, List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> r : rows) {
            String id = r.get("id");
            String pic = Catalogue.pic(table, id);
            if (table.equals("song")) {
                boolean pay = r.get("pay").equals("1");
                out.append(element("music", "rid", id, "name", r.get("name"), "artist", Catalogue.artistName(r),
                        "album", Catalogue.albumName(r), "duration", r.get("duration"), "format", "mp3",
                        "img", Catalogue.pic("album", r.get("album")), "mvflag", r.get("mv").equals("0") ? "0" : "1",
                        "minfo", MINFO,
                        "pay_flag", String.valueOf(payFlag(r)), "tpay", pay ? "1" : "0", "overseas_copyright", "0"));
            } else if (table.equals("artist")) {
                out.append(element("artist", "id", id, "name", r.get("name"), "img", pic, "small_img", pic,
                        "albumcnt", String.valueOf(Catalogue.where("album", "artist", id).size()),
                        "musiccnt", String.valueOf(Catalogue.where("song", "artist", id).size()),
                        "mvcnt", String.valueOf(Catalogue.where("mv", "artist", id).size())));
            } else if (table.equals("album")) {
                out.append(element("album", "id", id, "name", r.get("name"), "artist", Catalogue.artistName(r),
                        "artist_id", r.get("artist"), "publish", r.get("publish"), "img", pic, "small_img", pic, "digest", "13"));
            } else if (table.equals("radio")) {
                out.append(element("radio", "id", id, "radio_id", r.get("radio_id"), "name", r.get("name"),
                        "img", pic, "small_img", pic, "digest", "9", "listencnt", "0"));
            } else if (table.equals("chart")) {
                out.append(element("Billboard", "id", id, "name", r.get("name"), "img", pic, "small_img", pic));
            } else if (table.equals("tag")) {
                out.append(element("new_list", "id", id, "name", r.get("name"), "img", pic, "digest", "5"));
            } else {
                out.append(element("Songlist", "id", id, "name", r.get("name"), "img", pic, "small_img", pic,
                        "uname", r.get("uname"), "digest", "8", "info", r.get("tag")));
            }
        }
        return out.toString();
    }

    static String element(String tag, String... attrs) {
        StringBuilder out = new StringBuilder("<").append(tag);
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            out.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
        }
        return out.append("/>").toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The publish date of a song's album, "" for a single. */
    static String published(Map<String, String> song) {
        Map<String, String> album = Catalogue.byId("album", song.get("album"));
        return album == null ? "" : album.get("publish");
    }

    /** The songs of a song list, chart, radio (by id or radio_id) or album. */
    static List<Map<String, String>> songsOf(String id) {
        for (String table : new String[]{"songlist", "chart", "radio"}) {
            Map<String, String> row = Catalogue.byId(table, id);
            if (row == null && table.equals("radio") && !Catalogue.where("radio", "radio_id", id).isEmpty()) {
                row = Catalogue.where("radio", "radio_id", id).get(0);
            }
            if (row != null) {
                return Catalogue.byIds("song", row.get("songs"));
            }
        }
        return Catalogue.where("song", "album", id);
    }

    /** "sig=" line, little-endian packed and raw lengths, then the zlib-deflated text. */
    static byte[] pack(String text) {
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        byte[] packed = deflate(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ("sig=" + Math.abs(text.hashCode()) + "\r\n").getBytes(StandardCharsets.UTF_8);
        out.write(head, 0, head.length);
        for (int n : new int[]{packed.length, raw.length}) {
            out.write(n & 0xff);
            out.write((n >> 8) & 0xff);
            out.write((n >> 16) & 0xff);
            out.write((n >> 24) & 0xff);
        }
        out.write(packed, 0, packed.length);
        return out.toByteArray();
    }

    static byte[] deflate(byte[] raw) {
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    static List<Object> abslist(List<Map<String, String>> songs) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> s : songs) {
            list.add(Json.obj("MUSICRID", "MUSIC_" + s.get("id"), "SONGNAME", s.get("name"),
                    "ARTIST", Catalogue.artistName(s), "ALBUM", Catalogue.albumName(s), "DURATION", Integer.parseInt(s.get("duration")),
                    "PAY", payFlag(s), "FORMAT", "mp3", "MVFLAG", s.get("mv").equals("0") ? "0" : "1",
                    "MINFO", MINFO,
                    "overseas_copyright", "0", "overseas_pay", 0));
        }
        return list;
    }

    /** Search by keyword over songs, artists, albums, MVs or song lists; page from 0. */
    static Map<String, Object> search(StandIn.Req req) {
        String type = req.param("type", "all");
        String key = req.param("key", "");
        List<Object> list = new ArrayList<Object>();
        if (type.equals("artist")) {
            List<Map<String, String>> found = Catalogue.search("artist", key);
            for (Map<String, String> a : page(found, req)) {
                list.add(Json.obj("ARTISTID", a.get("id"), "ARTIST", a.get("name"), "PICPATH", Catalogue.pic("artist", a.get("id")),
                        "SONGNUM", String.valueOf(Catalogue.where("song", "artist", a.get("id")).size()),
                        "ALBUMNUM", String.valueOf(Catalogue.where("album", "artist", a.get("id")).size()),
                        "MVNUM", String.valueOf(Catalogue.where("mv", "artist", a.get("id")).size()), "RADIO_ID", "0"));
            }
            return Json.obj("HIT", String.valueOf(found.size()), "BASEPICPATH", "", "abslist", list);
        }
        if (type.equals("album")) {
            List<Map<String, String>> found = Catalogue.search("album", key);
            for (Map<String, String> a : page(found, req)) {
                list.add(Json.obj("albumid", a.get("id"), "artistid", a.get("artist"), "name", a.get("name"),
                        "artist", Catalogue.artistName(a), "pic", Catalogue.pic("album", a.get("id")), "pub", a.get("publish"),
                        "musiccnt", String.valueOf(Catalogue.where("song", "album", a.get("id")).size()), "PAY", a.get("pay")));
            }
            return Json.obj("total", String.valueOf(found.size()), "BASEPICPATH", "", "albumlist", list);
        }
        if (type.equals("mv")) {
            List<Map<String, String>> found = Catalogue.search("mv", key);
            for (Map<String, String> m : page(found, req)) {
                list.add(Json.obj("MUSICRID", "MV_" + m.get("id"), "SONGNAME", m.get("name"), "ARTIST", Catalogue.artistName(m),
                        "MVPIC", Catalogue.pic("mv", m.get("id")), "MVQUALITY", "MP4L|MP4|MP4HV", "DURATION", m.get("duration")));
            }
            return Json.obj("HIT", String.valueOf(found.size()), "BASEPICPATH", "", "abslist", list);
        }
        if (type.equals("playlist")) {
            List<Map<String, String>> found = Catalogue.search("songlist", key);
            for (Map<String, String> s : page(found, req)) {
                list.add(Json.obj("playlistid", s.get("id"), "name", s.get("name"), "pic", Catalogue.pic("songlist", s.get("id")),
                        "intro", s.get("tag")));
            }
            return Json.obj("HIT", String.valueOf(found.size()), "abslist", list);
        }
        List<Map<String, String>> found = Catalogue.search("song", key);
        return Json.obj("HIT", String.valueOf(found.size()), "abslist", abslist(page(found, req)));
    }

    static void songListInfo(StandIn.Req req) throws IOException {
        Map<String, String> list = Catalogue.byId("songlist", req.param("id", ""));
        if (list == null) {
            req.json(Json.obj());
            return;
        }
        String pic = Catalogue.pic("songlist", list.get("id"));
        req.json(Json.obj("sl_data", Json.obj("big_pic", pic, "pic", pic, "desc", list.get("name"),
                "total", String.valueOf(list.get("songs").split(",").length), "uname", list.get("uname"),
                "play_num", "0", "share_num", "0", "ctime", "2020-01-01", "tag", list.get("tag"), "upic", pic)));
    }

    static void artistInfo(StandIn.Req req) throws IOException {
        Map<String, String> a = Catalogue.byId("artist", req.param("id", ""));
        if (a == null) {
            req.json(Json.obj());
            return;
        }
        String id = a.get("id");
        req.json(Json.obj("name", a.get("name"), "pic", Catalogue.pic("artist", id), "big_pic", Catalogue.pic("artist", id),
                "desc", a.get("area") + a.get("gender"), "likenum", 0,
                "album_num", Catalogue.where("album", "artist", id).size(),
                "song_num", Catalogue.where("song", "artist", id).size(), "mv_num", Catalogue.where("mv", "artist", id).size()));
    }

    /** Today's songs: the free ones, started at a place that moves with the day and the user. */
    static void daily(StandIn.Req req) throws IOException {
        List<Map<String, String>> free = Catalogue.where("song", "pay", "0");
        int from = (int) ((System.currentTimeMillis() / 86400000L + req.param("uid", "").hashCode() & 0xffff) % free.size());
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < Math.min(6, free.size()); i++) {
            Map<String, String> s = free.get((from + i) % free.size());
            list.add(Json.obj("id", Long.parseLong(s.get("id")), "name", s.get("name"), "artist", Catalogue.artistName(s),
                    "album", Catalogue.albumName(s), "reason", "每日推荐", "duration", Integer.parseInt(s.get("duration")),
                    "pay", 0, "tpay", 0, "copyright", 0, "minfo", MINFO,
                    "overseas_pay", 0, "overseas_copyright", "0"));
        }
        req.json(list);
    }

    /** TP=content, lrcx=0, a skipped line, then the deflated LRC text made from the song's record. */
    static void lyric(StandIn.Req req) throws IOException {
        Map<String, String> s = Catalogue.byId("song", req.param("rid", ""));
        if (s == null) {
            req.text("TP=none\r\n");
            return;
        }
        int half = Integer.parseInt(s.get("duration")) / 2;
        String lrc = "[ti:" + s.get("name") + "]\n[ar:" + Catalogue.artistName(s) + "]\n[00:00.00]" + s.get("name")
                + "\n[" + String.format("%02d:%02d.00", half / 60, half % 60) + "]" + Catalogue.artistName(s) + "\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("TP=content\r\nlrcx=0\r\nlyric\r\n".getBytes(StandardCharsets.UTF_8));
        out.write(deflate(lrc.getBytes(StandardCharsets.UTF_8)));
        req.send(200, "application/octet-stream", out.toByteArray());
    }

    /** RELWORD= lines, ended by LF alone as the parser splits them: the hot keywords, or the names that hold the typed text. */
    static void words(StandIn.Req req, boolean hot) throws IOException {
        StringBuilder out = new StringBuilder();
        if (hot) {
            for (Map<String, String> w : Catalogue.rows("keyword")) {
                out.append("RELWORD=").append(w.get("word")).append("\n");
            }
        } else {
            for (String table : new String[]{"song", "artist", "album"}) {
                for (Map<String, String> row : Catalogue.search(table, req.param("key", ""))) {
                    out.append("RELWORD=").append(row.get("name")).append("\n");
                }
            }
        }
        req.text(out.toString());
    }

    /** Song lists whose tag is the asked type, paged by pn/rn. */
    static void children(StandIn.Req req) throws IOException {
        List<Object> list = new ArrayList<Object>();
        int size = req.intParam("rn", 20);
        for (Map<String, String> s : Catalogue.slice(Catalogue.where("songlist", "tag", req.param("type", "")),
                req.intParam("pn", 0) * size, size)) {
            list.add(Json.obj("id", s.get("id"), "title", s.get("name"), "favorcnt", "0", "uname", s.get("uname"),
                    "pic", Catalogue.pic("songlist", s.get("id")), "info", s.get("tag")));
        }
        req.json(Json.obj("data", Json.obj("list", list)));
    }
}
