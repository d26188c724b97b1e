/*
 * Turns a favorites JSON reply into an OnlineRootInfo holding one ListSection filled with album,
 * artist or song-list beans, with parse choosing the parser from the FavoriteType. Each parser
 * builds the root and its single section before reading the JSON. A reply whose "result" is not
 * "ok" therefore gives a root with an empty section. Any exception, such as malformed JSON or a
 * missing "data" array, is logged and gives null.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.base.model.section.ListSection;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteParser {

    /**
     * 解析专辑
     */
    public static OnlineRootInfo parseAlbums(String data) {
        try {
            // Building and attaching the section first lets a non-"ok" reply still return a
            // non-null root; callers see null only when parsing throws.
            OnlineRootInfo rootInfo = new OnlineRootInfo();
            BaseOnlineSection section = new ListSection();
            rootInfo.add(section);
            JSONObject obj = new JSONObject(data);
            String result = obj.optString("result");
            // optString yields an empty string when "result" is absent, so this comparison cannot
            // throw and such a reply simply skips the loop.
            if (result.equals("ok")) {
                // The total is copied from the reply and not counted from the array, so a reply
                // with total 40 and 20 entries gives a section whose total is 40 and which holds
                // 20 items.
                section.setTotal(obj.optInt("total"));
                // getJSONArray throws when "data" is missing or is not an array; the catch below
                // then turns that into a null result.
                JSONArray arr = obj.getJSONArray("data");
                int size = arr.length();
                for (int i = 0; i < size; i++) {
                    AlbumInfo album = new AlbumInfo();
                    JSONObject jobj = arr.getJSONObject(i);
                    album.setId(jobj.optString("id"));
                    album.setName(jobj.optString("name"));
                    album.setImageUrl(jobj.optString("pic"));
                    album.setPublish(jobj.optString("pulish"));
                    album.setArtist(jobj.optString("artist"));
                    album.setMusicCount(jobj.optString("mcnum"));
                    section.add(album);
                }
            }
            return rootInfo;
        }
        catch (Exception e) {
            LogUtils.log("UserFavoriteParser", "parseAlbum", "e: " + e);
            // Callers must tell null (the parse failed) apart from a root with an empty section
            // (the reply was not "ok").
            return null;
        }
    }

    /**
     * 解析艺人
     */
    public static OnlineRootInfo parseArtists(String data) {
        try {
            OnlineRootInfo rootInfo = new OnlineRootInfo();
            BaseOnlineSection section = new ListSection();
            rootInfo.add(section);
            JSONObject obj = new JSONObject(data);
            String result = obj.optString("result");
            if (result.equals("ok")) {
                section.setTotal(obj.optInt("total"));
                JSONArray arr = obj.getJSONArray("data");
                int size = arr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jobj = arr.getJSONObject(i);
                    ArtistInfo artist = new ArtistInfo();
                    artist.setDigest(jobj.optString("digest"));
                    artist.setId(jobj.optString("id"));
                    artist.setImageUrl(jobj.optString("img"));
                    artist.setName(jobj.optString("name"));
                    artist.setAlbumCount(jobj.optString("albumcnt"));
                    artist.setMusicCount(jobj.optString("musiccnt"));
                    section.add(artist);
                }
            }
            return rootInfo;
        }
        catch (Exception e) {
            LogUtils.log("UserFavoriteParser", "parseArtist", "e: " + e);
            return null;
        }
    }

    public static OnlineRootInfo parseSongLists(String data) {
        try {
            OnlineRootInfo rootInfo = new OnlineRootInfo();
            BaseOnlineSection section = new ListSection();
            rootInfo.add(section);
            JSONObject obj = new JSONObject(data);
            String result = obj.optString("result");
            if (result.equals("ok")) {
                section.setTotal(obj.optInt("total"));
                JSONArray arr = obj.getJSONArray("data");
                int size = arr.length();
                for (int i = 0; i < size; i++) {
                    SongListInfo songList = new SongListInfo();
                    JSONObject jobj = arr.getJSONObject(i);
                    songList.setId(jobj.optString("id"));
                    songList.setName(jobj.optString("name"));
                    songList.setDescription(jobj.optString("desc"));
                    songList.setImageUrl(jobj.optString("pic"));
                    // Every parsed song list gets the same fixed digest "8", whatever the reply
                    // contains.
                    songList.setDigest("8");
                    songList.setListenCnt(jobj.optString("play_total"));
                    // Integer.parseInt("") throws when an entry has no "total". A single such
                    // entry makes the whole method return null, discarding entries already parsed.
                    songList.setSongListCount(Integer.parseInt(jobj.optString("total")));
                    section.add(songList);
                }
            }
            return rootInfo;
        }
        catch (Exception e) {
            LogUtils.log("UserFavoriteParser", "parseSonglist", "e: " + e);
            return null;
        }
    }

    /**
     * This method logs the type before dispatching. Switching on a null type throws
     * NullPointerException, and a type not listed in the switch leaves the result null.
     */
    public static OnlineRootInfo parse(String data, FavoriteType type) {
        LogUtils.log("UserFavoriteParser", "parse", "type: " + type);
        OnlineRootInfo rootInfo = null;
        switch (type) {
            case Album:
                rootInfo = parseAlbums(data);
                break;
            case Artist:
                rootInfo = parseArtists(data);
                break;
            case SongList:
                rootInfo = parseSongLists(data);
                break;
        }
        return rootInfo;
    }

}
