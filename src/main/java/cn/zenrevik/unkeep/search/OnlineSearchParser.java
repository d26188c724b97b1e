/*
 * Turns the bytes of a search response into an OnlineRootInfo whose section holds music, artist,
 * album, MV or playlist items. parse decodes and logs the text, then parseResult builds a
 * JSONObject and hands it to one list parser chosen by the OnlineType. Each list parser reads a
 * hit count and walks the result array, converting each element with a per-item parser and adding
 * at most one section to the root. The helpers parseInt, parseLong and parseMusicId turn empty or
 * malformed text into 0 or -1 instead of throwing. Every method is static and no state is shared
 * between calls.
 */
package cn.zenrevik.unkeep.search;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.filter.MusicFilter;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.base.model.section.ListSection;
import cn.zenrevik.unkeep.base.model.section.MusicSection;
import cn.zenrevik.unkeep.base.model.section.MvSection;
import cn.zenrevik.unkeep.online.OnlineType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSearchParser {

    /**
     * new String(data) decodes with the platform default charset, and a null array throws before
     * parsing starts. The whole response is written to two logs before parseResult does the real
     * work.
     */
    public static OnlineRootInfo parse(byte[] data, OnlineType type) {
        String json = new String(data);
        LogUtils.log("SearchParse", "parse", "json: " + json);
        KuwoLog.debug("OnlineParserSearch", "json: " + json);
        return parseResult(json, type);
    }

    /**
     * double quotation will be replaced by &quot;
     * space will be replaced by &nbsp;
     */
    public static MusicInfo parseMusicInfo(JSONObject obj) {

        if (obj == null) {
            return null;
        } 

        // Returns null when obj is null or when the rid is not a usable "MUSIC_" id, so callers
        // must skip null results, as parseAll does.
        MusicInfo musicInfo = new MusicInfo();

        musicInfo.setRid(parseMusicId(obj.optString("MUSICRID")));
        if (musicInfo.getRid() == -1) {
            return null;
        }

        String name = obj.optString("SONGNAME");
        // &quot; is undone before &nbsp;. For example, "Tom&nbsp;&quot;Hi&quot;" becomes Tom "Hi".
        // The same two replacements are applied to the artist and album below.
        name = name.replaceAll("&quot;", "\"").replaceAll("&nbsp;", " ");
        musicInfo.setName(name);

        String singer = obj.optString("ARTIST");
        singer = singer.replaceAll("&quot;", "\"").replaceAll("&nbsp;", " ");
        musicInfo.setArtist(singer);

        String album = obj.optString("ALBUM");
        album = album.replaceAll("&quot;", "\"").replaceAll("&nbsp;", " ");
        musicInfo.setAlbum(album);

        String format = obj.optString("FORMAT");
        // Format, tag and MV quality only undo &quot;; &nbsp; is left as is. The patterns hold no
        // regex metacharacters, so replaceAll matches them literally.
        musicInfo.setFormat(format.replaceAll("&quot;", "\""));

        String duration = obj.optString("DURATION");
        // parseInt yields 0 for a missing or non-numeric DURATION, so 0 also stands for an unknown
        // length.
        musicInfo.setDuration(parseInt(duration));

        String tag = obj.optString("TAG");
        tag = tag.replaceAll("&quot;", "\"");
        musicInfo.setTag(tag);

        musicInfo.setHasMv(obj.optString("MVFLAG"));

        String mvQuality = obj.optString("MVQUALITY");
        mvQuality = mvQuality.replaceAll("&quot;", "\"");
        musicInfo.setMvQuality(mvQuality);

        // optInt gives 0 when overseas_pay is absent or not a number.
        int overseasPay = obj.optInt("overseas_pay");
        musicInfo.setOversea_pay(overseasPay);

        String copyright = obj.optString("overseas_copyright");
        musicInfo.setOversea_copyright(copyright);
        musicInfo.setMusicType(0);
        musicInfo.setPayVersion(obj.optInt("tpay", 0));
        // PAY is applied first and pay_flag later, so when both keys are present pay_flag decides
        // the charge type. parseLong maps bad text to 0, and the int cast keeps only the low 32
        // bits of a larger value.
        if (obj.has("PAY")) {
            musicInfo.setChargeType((int) parseLong(obj.optString("PAY")));
        }
        if (obj.has("UPLOADER")) {
            String uploader = obj.optString("UPLOADER");
            uploader = uploader == null ? "" : uploader.replace("&quot;", "\"");
            musicInfo.setUploader(uploader);
        }
        if (obj.has("UPTIME")) {
            String uptime = obj.optString("UPTIME");
            uptime = uptime == null ? "" : uptime.replace("&quot;", "\"");
            musicInfo.setUptime(uptime);
        }
        if (obj.has("pay_flag")) {
            musicInfo.setChargeType((int) parseLong(obj.optString("pay_flag")));
        }
        musicInfo.setMinfo(obj.optString("MINFO"));
        
        return musicInfo;
    }

    /**
     * Builds one "artist" ListSection sized by HIT. Each image url is BASEPICPATH with the entry's
     * PICPATH appended, so an absent base path leaves only the relative part.
     */
    public static OnlineRootInfo parseArtistList(JSONObject obj) {
        OnlineRootInfo rootObj = new OnlineRootInfo();
        BaseOnlineSection sectionObj = new ListSection();
        sectionObj.setLabel("");
        sectionObj.setType("artist");
        try {
            int total = obj.optInt("HIT");
            sectionObj.setTotal(total);

            String sourcePath = obj.optString("BASEPICPATH");
            // When HIT is zero, negative or missing, the section is never added and the caller
            // gets a root with no sections instead of null. A JSONException partway through also
            // leaves the section unadded.
            if (total > 0) {
                JSONArray jArray = obj.optJSONArray("abslist");
                for (int i = 0; i < jArray.length(); i++) {
                    BaseQukuItem item = parseArtist(jArray.getJSONObject(i), sourcePath);
                    if (item != null) {
                        sectionObj.add(item);
                    }
                }
                rootObj.add(sectionObj);
            }
        } catch (JSONException e) {
            LogUtils.log("SearchParse", "parseArtist", "e: " + e);
        }
        return rootObj;
    }

    /**
     * Album results use the lowercase keys "total" and "albumlist", where the other lists use HIT
     * and abslist.
     */
    public static OnlineRootInfo parseAlbumList(JSONObject obj) {
        OnlineRootInfo rootObj = new OnlineRootInfo();
        BaseOnlineSection sectionObj = new ListSection();
        sectionObj.setLabel("");
        try {
            int total = obj.optInt("total");
            String sourcePath = obj.optString("BASEPICPATH");

            sectionObj.setTotal(total);
            if (total > 0) {
                JSONArray jArray = obj.optJSONArray("albumlist");
                for (int i = 0; i < jArray.length(); i++) {
                    BaseQukuItem item = parseAlbum(jArray.getJSONObject(i), sourcePath);
                    if (item != null) {
                        sectionObj.add(item);
                    }
                }
                rootObj.add(sectionObj);
            }
        } catch (JSONException e) {
            LogUtils.log("SearchParse", "parseAlbumList", "e: " + e);
        }
        return rootObj;
    }

    /**
     * Works like parseArtistList but fills an MvSection through parseMv.
     */
    public static OnlineRootInfo parseMvList(JSONObject obj) {
        OnlineRootInfo rootObj = new OnlineRootInfo();
        BaseOnlineSection sectionObj = new MvSection();
        sectionObj.setLabel("");
        try {
            int total = obj.optInt("HIT");
            sectionObj.setTotal(total);
            String sourcePath = obj.optString("BASEPICPATH");

            if (total > 0) {
                JSONArray jArray = obj.optJSONArray("abslist");
                for (int i = 0; i < jArray.length(); i++) {
                    BaseQukuItem item = parseMv(jArray.getJSONObject(i), sourcePath);
                    if (item != null) {
                        sectionObj.add(item);
                    }
                }
                rootObj.add(sectionObj);
            }
        } catch (JSONException e) {
            LogUtils.log("SearchParse", "parseMVList", "e: " + e);
        }

        return rootObj;
    }

    /**
     * Playlist entries take their picture url as given, with no BASEPICPATH prefix.
     */
    public static OnlineRootInfo parseSongLists(JSONObject obj) {
        OnlineRootInfo rootObj = new OnlineRootInfo();
        BaseOnlineSection sectionObj = new ListSection();
        sectionObj.setLabel("");
        try {
            int total = obj.optInt("HIT");
            sectionObj.setTotal(total);
            if (total > 0) {
                JSONArray jArray = obj.optJSONArray("abslist");
                for (int i = 0; i < jArray.length(); i++) {
                    SongListInfo songListInfo = parseSongList(jArray.getJSONObject(i));
                    if (songListInfo != null) {
                        sectionObj.add(songListInfo);
                    }
                }
                rootObj.add(sectionObj);
            }
        } catch (JSONException e) {
            LogUtils.log("SearchParse", "parseSongLists", "e: " + e);
        }
        return rootObj;
    }

    public static SongListInfo parseSongList(JSONObject obj) {
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setImageUrl(obj.optString("pic"));
        // The same intro text is stored both as info and as description.
        songListInfo.setInfo(obj.optString("intro"));
        songListInfo.setDescript(obj.optString("intro"));
        songListInfo.setId(obj.optString("playlistid"));
        songListInfo.setName(obj.optString("name"));
        songListInfo.setHtsPic(obj.optString("hts_pic"));
        songListInfo.setDigest("8");
        return songListInfo;
    }

    /**
     * Returns null for empty or malformed JSON and for any OnlineType other than the five search
     * types handled here, so callers must handle null.
     */
    public static OnlineRootInfo parseResult(String json, OnlineType type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            if (type == OnlineType.SEARCH_ALL) {
                return parseAll(obj);
            } else if (type == OnlineType.SEARCH_ARTIST) {
                return parseArtistList(obj);
            } else if (type == OnlineType.SEARCH_ALBUM) {
                return parseAlbumList(obj);
            } else if (type == OnlineType.SEARCH_MV) {
                return parseMvList(obj);
            } else if (type == OnlineType.SEARCH_PLAYLIST) {
                return parseSongLists(obj);
            }
        } catch (JSONException e) {
            LogUtils.log("SearchParse", "analysis", "e: " + e);
        }
        return null;
    }

    public static BaseQukuItem parseMv(JSONObject obj, String sourcePath) {
        MvInfo mvInfo = new MvInfo();
        String mvId = obj.optString("MUSICRID");
        // Keeps only the text after the first underscore. For example, "MV_123" becomes "123" and
        // the rid is set to 123. With no underscore, indexOf gives -1, the cut starts at 0 and the
        // whole string is tested.
        mvId = mvId.substring(mvId.indexOf("_") + 1);

        // A non-numeric id leaves the rid at the MvInfo default.
        if (StringUtils2.isNumeric(mvId)) {
            mvInfo.setRid(Long.valueOf(mvId));
        }

        mvInfo.setHasMv("1");
        mvInfo.setName(obj.optString("SONGNAME"));
        mvInfo.setArtist(obj.optString("ARTIST"));
        // Unlike the MV picture, hts_MVPIC is stored without the base path.
        mvInfo.setImageUrl(sourcePath + obj.optString("MVPIC"));
        mvInfo.setMvQuality(obj.optString("MVQUALITY"));
        mvInfo.setAlbum(obj.optString("ALBUM"));
        mvInfo.setHtsPic(obj.optString("hts_MVPIC"));
        try {
            // Integer.valueOf throws on an empty or non-numeric DURATION, and the catch then
            // leaves the duration unset.
            mvInfo.setDuration(Integer.valueOf(obj.optString("DURATION")));
        } catch (Exception e) {
        }

        return mvInfo;
    }

    /**
     * Builds the song section for a full search.
     */
    public static OnlineRootInfo parseAll(JSONObject obj) {
        OnlineRootInfo rootObj = new OnlineRootInfo();
        try {
            JSONArray jArray;
            int total = 0;
            try {
                // HIT is read with getString, so a missing key throws JSONException and
                // non-numeric text throws NumberFormatException. Both cases fall back to 0, and
                // the method then returns an empty root.
                total = Integer.parseInt(obj.getString("HIT"));
            } catch (NumberFormatException e) {
                total = 0;
                e.printStackTrace();
            } catch (JSONException e) {
                total = 0;
                e.printStackTrace();
            }
            if (total == 0) {
                return rootObj;
            }
            jArray = obj.getJSONArray("abslist");
            BaseOnlineSection sectionObj = new MusicSection();
            sectionObj.setType("music");
            // The count is the raw array length taken before filtering. If 10 entries arrive and 2
            // are dropped below, the count is still 10 while the section holds 8 items.
            sectionObj.setCount(jArray.length());
            sectionObj.setTotal(total);
            for (int i = 0; i < jArray.length(); i++) {
                MusicInfo item = parseMusicInfo(jArray.getJSONObject(i));
                // An entry is kept only if it parses to a MusicInfo and MusicFilter.isAllowed
                // accepts its music.
                if (item != null && MusicFilter.isAllowed(item.getMusic())) {
                    sectionObj.add(item);
                }
            }
            // The section is added only after the loop completes. Any exception while reading
            // entries therefore discards the section and returns the root with no sections.
            rootObj.add(sectionObj);
        } catch (Exception e) {
            LogUtils.log("SearchParse", "parseMusic", "e: " + e);
        }

        return rootObj;
    }

    /**
     * Extracts the numeric id from a "MUSIC_<id>" rid; returns -1 when it is missing or invalid.
     */
    public static long parseMusicId(String rid) {
        if (TextUtils.isEmpty(rid)) {
            return -1;
        }
        String musicStr = "MUSIC_";
        if (rid.indexOf(musicStr) < 0) {
            return -1;
        }
        long id;
        try {
            // The 6 is the length of "MUSIC_", so the number is read correctly only when the rid
            // begins with that prefix. For example, "MUSIC_80012" gives 80012.
            id = Long.parseLong(rid.substring(6, rid.length()));
        } catch (NumberFormatException e) {
            id = -1;
            e.printStackTrace();
        }
        return id;
    }

    public static BaseQukuItem parseArtist(JSONObject obj, String sourcePath) {
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(obj.optString("ARTISTID"));
        artistInfo.setName(obj.optString("ARTIST"));
        artistInfo.setImageUrl(sourcePath + obj.optString("PICPATH"));
        artistInfo.setMusicCount(obj.optString("SONGNUM"));
        artistInfo.setAlbumCount(obj.optString("ALBUMNUM"));
        artistInfo.setMVCount(obj.optString("MVNUM"));
        artistInfo.setRadioId(obj.optString("RADIO_ID"));
        artistInfo.setHtsPic(obj.optString("hts_PICPATH"));
        return artistInfo;
    }

    /**
     * Returns 0 for empty or non-numeric text, so callers cannot tell bad input apart from a real
     * 0.
     */
    public static long parseLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        long num;
        try {
            num = Long.parseLong(str);
        } catch (NumberFormatException e) {
            num = 0;
            e.printStackTrace();
        }
        return num;
    }

    public static BaseQukuItem parseAlbum(JSONObject obj, String sourcePath) {
        AlbumInfo albumInfo = new AlbumInfo();

        albumInfo.setId(obj.optString("albumid"));
        try {
            // Long.valueOf throws NumberFormatException on an empty or non-numeric artistid, and
            // the catch then leaves the artist id unset.
            albumInfo.setArtistID(Long.valueOf(obj.optString("artistid")));
        } catch (NumberFormatException e) {
        }
        albumInfo.setName(obj.optString("name"));      
        albumInfo.setArtist(obj.optString("artist"));
        // Only the album picture gets the BASEPICPATH prefix, and hts_img is stored as given.
        albumInfo.setImageUrl(sourcePath + obj.optString("pic"));
        albumInfo.setHot(obj.optString("score"));
        albumInfo.setIsNew(obj.optString("new"));
        albumInfo.setPublish(obj.optString("pub"));
        albumInfo.setMusicCount(obj.optString("musiccnt"));
        albumInfo.setCompany(obj.optString("company"));
        albumInfo.setHtsPic(obj.optString("hts_img"));
        try {
            // optInt returns 0 for a missing or non-numeric PAY, so albums without pay data get
            // charge type 0.
            albumInfo.chargeType = obj.optInt("PAY");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return albumInfo;
    }

    /**
     * For example, "245" gives 245, while "", null and "3:45" all give 0.
     */
    public static int parseInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        int num;
        try {
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            num = 0;
            e.printStackTrace();
        }
        return num;
    }
}
