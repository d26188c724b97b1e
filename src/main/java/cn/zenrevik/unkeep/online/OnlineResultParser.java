/*
 * Turns the raw response bytes of an online request into an OnlineRootInfo, choosing a parser by
 * OnlineType in parse. Search types go to OnlineSearchParser and similar songs to
 * SimilarSongParser. Holiday lists are decrypted and then read as JSON, VIP song lists and VIP
 * albums are read as plain JSON, and any other type with non-null data is handed to OnlineParser
 * as text. Each JSON reader here builds one ListSection and adds it to a fresh root only when its
 * source array is non-empty, so an empty list gives a root with no sections rather than null.
 */
package cn.zenrevik.unkeep.online;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.crypto.Des3Utils;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.base.model.section.ListSection;
import cn.zenrevik.unkeep.search.OnlineSearchParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineResultParser {
    /**
     * Every exception thrown by a sub-parser is caught here and logged, so callers get null
     * instead of an exception. For the JSON branches, null data makes new String throw, which ends
     * the same way with a null result.
     */
    public static OnlineRootInfo parse(OnlineType onlineType, byte[] data) {
        LogUtils.log("ResultParser", "parser", "onlineType: " + onlineType);
        OnlineRootInfo opi = null;
        try {
            if (onlineType == OnlineType.SEARCH_ALL || onlineType == OnlineType.SEARCH_ARTIST
                    || onlineType == OnlineType.SEARCH_ALBUM
                    || onlineType == OnlineType.SEARCH_PLAYLIST
                    || onlineType == OnlineType.SEARCH_MV) {
                opi = OnlineSearchParser.parse(data, onlineType);
            } else if (onlineType == OnlineType.SIMILAR_SONG) {
                opi = SimilarSongParser.parse(new String(data));
            } else if (onlineType == OnlineType.HOLIDAY_LIST) {
                // Holiday payloads arrive encrypted, so they go through parseJson, which decrypts
                // before reading the JSON.
                opi = parseJson(OnlineType.HOLIDAY_LIST, new String(data));
            } else if (onlineType == OnlineType.VIP_SONGLIST) {
                opi = parseSongs(new String(data));
            } else if (onlineType == OnlineType.VIP_ALBUM) {
                opi = parseAlbums(new String(data));
            } else if (data != null) {// online默认是xml
                opi = OnlineParser.parseOnlineData(new String(data));
            }
        } catch (Exception e) {
            LogUtils.log("ResultParser", "parser", "e: " + e);
            e.printStackTrace();
        }
        return opi;
    }

    /**
     * Reads a VIP album response by walking code, then data, then object, then album. optString
     * returns a nested object as its JSON text, so re-parsing each level works whether the server
     * sends objects or strings. A code other than 200 or any exception gives null, while a 200
     * response with no albums gives an empty root.
     */
    public static OnlineRootInfo parseAlbums(String data) {
        OnlineRootInfo root = new OnlineRootInfo();
        try {
            JSONObject jo = new JSONObject(data);
            // A missing or non-numeric code makes parseInt throw, and the catch below turns that
            // into null.
            int stateCode = Integer.parseInt(jo.optString("code"));
            if (stateCode == 200) {
                BaseOnlineSection section = null;
                String data1 = jo.optString("data");
                JSONObject jo_data = new JSONObject(data1);
                data1 = jo_data.optString("object");
                jo_data = new JSONObject(data1);
                JSONArray albums = jo_data.optJSONArray("album");
                if (albums != null && albums.length() > 0) {
                    int count = albums.length();
                    section = new ListSection();
                    for (int i = 0; i < count; i++) {
                        JSONObject album = albums.optJSONObject(i);
                        AlbumInfo albumInfo = new AlbumInfo();
                        // optLong yields 0 for a missing id, so such an album gets id "0" instead
                        // of being skipped.
                        albumInfo.setId(String.valueOf(album.optLong("id")));
                        albumInfo.setImageUrl(album.optString("img"));
                        albumInfo.setName(album.optString("name"));
                        albumInfo.setDigest(album.optString("digest"));
                        albumInfo.setArtist(album.optString("artist"));
                        // artistid goes through parseLong, so one album with a missing or
                        // non-numeric artistid throws, and the whole call returns null, discarding
                        // the albums already read.
                        albumInfo.setArtistID(Long.parseLong(album.optString("artistid")));
                        albumInfo.setMusicCount(album.optString("musiccnt"));
                        section.add(albumInfo);
                    }
                    root.add(section);
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return root;
    }

    /**
     * Reads song lists under data.list into one section with a fixed title. Null or empty input
     * returns null. A JSONException returns the root as it stands, which has no sections because
     * the section is only added after the loop completes.
     */
    public static OnlineRootInfo parseSongLists(String data) {
        OnlineRootInfo root = new OnlineRootInfo();
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            String data1 = new JSONObject(data).optString("data");
            JSONObject jsonData = new JSONObject(data1);
            JSONArray resultArray = jsonData.optJSONArray("list");
            if (resultArray != null && resultArray.length() > 0) {
                BaseOnlineSection musicListSection = new ListSection();
                musicListSection.setName("儿童歌单");
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject job = resultArray.optJSONObject(i);
                    SongListInfo info = new SongListInfo();

                    info.setId(String.valueOf(job.optLong("id")));
                    info.setName(job.optString("title"));
                    // Digest is the fixed value "8" for every entry, as in parseJson and
                    // parseSongs.
                    info.setDigest("8");
                    // A missing favorcnt counts as 0.
                    info.setFavorCnt(job.optInt("favorcnt"));
                    info.setUname(job.optString("uname"));
                    info.setImageUrl(job.optString("pic"));
                    info.setDescript(job.optString("info"));

                    musicListSection.add(info);
                }
                root.add(musicListSection);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    /**
     * Decodes the text with Des3Utils.decode, decrypts it with 3DES under a fixed key, and parses
     * the plaintext as JSON. Only HOLIDAY_LIST is read, so any other type returns an empty root.
     */
    public static OnlineRootInfo parseJson(OnlineType type, String data) {
        String dds = null;
        System.out.println("parser json:" + data);
        try {
            // A decode or decrypt failure is only printed, which leaves dds null for the parsing
            // step below.
            dds = new String(Des3Utils.decrypt(Des3Utils.decode(data), "YOUR_DES3_KEY".getBytes()));
            System.out.println("des3:" + dds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.log("SimilarSongParser", "parseJson", "jsonData: " + dds);
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        OnlineRootInfo root = new OnlineRootInfo();
        try {
            JSONObject job = new JSONObject(dds);
            if (type == OnlineType.HOLIDAY_LIST) {
                // The section title and the horizontal and vertical scene pictures all come from
                // the data object.
                job = job.optJSONObject("data");
                String sceneName = job.optString("sceneName");
                if (TextUtils.isEmpty(sceneName)) {
                    // A blank sceneName falls back to a fixed holiday title, so the section always
                    // has a name.
                    sceneName = "节日歌单";
                }
                String scenePicHor = job.optString("scenePicHor");
                String scenePicVer = job.optString("scenePicVer");
                JSONArray resultArray = job.optJSONArray("list");
                if (resultArray.length() > 0) {
                    BaseOnlineSection musicListSection = new ListSection();
                    musicListSection.setName(sceneName);
                    musicListSection.setScenPicHor(scenePicHor);
                    musicListSection.setScenPicVer(scenePicVer);
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject itemObj = resultArray.optJSONObject(i);
                        SongListInfo info = new SongListInfo();
                        // Playlist ids come from playlistid, and a missing one becomes "0".
                        info.setId(String.valueOf(itemObj.optLong("playlistid")));
                        info.setName(itemObj.optString("name"));
                        info.setDigest("8");
                        info.setImageUrl(itemObj.optString("pic"));
                        info.setDescript(itemObj.optString("intro"));
                        musicListSection.add(info);
                    }
                    root.add(musicListSection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    /**
     * Reads a VIP song-list response. resultCode must be 200, and each data.list item becomes a
     * SongListInfo keyed by sid. Other codes and any exception give null, while an empty list
     * gives an empty root.
     */
    public static OnlineRootInfo parseSongs(String data) {
        OnlineRootInfo root = new OnlineRootInfo();
        try {
            JSONObject jo = new JSONObject(data);
            int stateCode = Integer.parseInt(jo.optString("resultCode"));
            if (stateCode == 200) {
                BaseOnlineSection section = null;
                String data1 = jo.optString("data");
                JSONObject jo_data = new JSONObject(data1);
                JSONArray songs = jo_data.optJSONArray("list");
                if (songs != null && songs.length() > 0) {
                    int count = songs.length();
                    section = new ListSection();
                    for (int i = 0; i < count; i++) {
                        JSONObject song = songs.optJSONObject(i);
                        SongListInfo songinfo = new SongListInfo();
                        songinfo.setId(String.valueOf(song.optLong("sid")));
                        songinfo.setName(song.optString("title"));
                        songinfo.setDigest("8");
                        songinfo.setImageUrl(song.optString("pic"));
                        // The tag field fills the description, for example a tag of "pop" becomes
                        // the entry's descript.
                        songinfo.setDescript(song.optString("tag"));
                        section.add(songinfo);
                    }
                    root.add(section);
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return root;
    }
}
