/*
 * Parses several search and catalogue JSON responses into the app's bean types. The music parsers
 * first run unescapeHtml over the raw text and then read songs from the "abslist" array, turning a
 * "MUSICRID" such as "MUSIC_123" into rid 123. parseSongListInfo, parsePayToken and
 * parseBillboardInfo each read their own nested objects. Each method catches every exception:
 * parseMusicList returns whatever list it had built, and the others return null.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.BillboardColumsInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PayTokenInfo;
import cn.zenrevik.base.bean.SongListMoreInfo;
import cn.zenrevik.base.codec.Md5Utils;
import cn.zenrevik.base.filter.MusicFilter;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.open.log.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicInfoParser {

    /**
     * Replacements are applied in order, and "&amp;" comes first. So "&amp;nbsp;" turns into
     * "&nbsp;" and then into a space. "&#39;" and "&apos;" both become a right single quote, not
     * an apostrophe.
     */
    public static String unescapeHtml(String text) {
        // A null text throws NullPointerException. Both callers call this inside their try block,
        // so that case ends in their catch.
        String replacedWord = text;

        replacedWord = replacedWord.replaceAll("&amp;", "&");
        replacedWord = replacedWord.replaceAll("&ldquo;", "“");
        replacedWord = replacedWord.replaceAll("&rdquo;", "”");
        replacedWord = replacedWord.replaceAll("&nbsp;", " ");
        replacedWord = replacedWord.replaceAll("&#39;", "’");
        replacedWord = replacedWord.replaceAll("&rsquo;", "’");
        replacedWord = replacedWord.replaceAll("&mdash;", "—");
        replacedWord = replacedWord.replaceAll("&apos;", "’");

        return replacedWord;
    }

    public static Music parseSingleMusic(String result) {
        Music music = null;
        try {
            // Entities are replaced across the whole JSON text before parsing, so they are decoded
            // in every value.
            String unescapeResult = unescapeHtml(result);
            JSONObject json = new JSONObject(unescapeResult);
            JSONArray array = json.optJSONArray("abslist");
            // Only the first abslist entry is used, and unlike parseMusicList it is not checked
            // with MusicFilter. A missing or empty array returns null.
            if (array != null && array.length() > 0) {
                JSONObject jsonObject = array.optJSONObject(0);
                String songName = jsonObject.optString("SONGNAME");
                String author = jsonObject.optString("ARTIST");
                String album = jsonObject.optString("ALBUM");
                int duration = jsonObject.optInt("DURATION");
                int pay = jsonObject.optInt("PAY");
                String id = jsonObject.optString("MUSICRID");
                String oversea_copyright = jsonObject.optString("overseas_copyright");
                int oversea_pay = jsonObject.optInt("overseas_pay");
                id = id.replace("MUSIC_", "");
                // "MUSIC_" is removed wherever it appears, and the rest must be a decimal number.
                // For example, "MUSIC_8834" gives 8834. An empty or non-numeric id throws
                // NumberFormatException, and the method returns null.
                long rid = Long.parseLong(id);
                music = new Music();
                music.rid = rid;
                music.name = songName;
                music.artist = author;
                music.album = album;
                music.duration = duration;
                music.setExt(Md5Utils.md5("SALT_PLACEHOLDER" + pay));
                music.setChargeType(pay);
                music.oversea_copyright = oversea_copyright;
                music.oversea_pay = oversea_pay;
            }

        } catch (Exception e) {
            KuwoLog.error("MusicInfoParser", "parse exception = " + e);
        }
        return music;
    }

    public static List<Music> parseMusicList(String result) {
        List<Music> musicList = null;
        try {
            String unescapeResult = unescapeHtml(result);
            JSONObject json = new JSONObject(unescapeResult);
            JSONArray array = json.optJSONArray("abslist");
            // musicList stays null when abslist is missing or empty, so callers must handle null.
            // They must also handle an empty list, which happens when the filter rejects every
            // song.
            if (array != null && array.length() > 0) {
                musicList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    String songName = jsonObject.optString("SONGNAME");
                    String author = jsonObject.optString("ARTIST");
                    String album = jsonObject.optString("ALBUM");
                    int duration = jsonObject.optInt("DURATION");
                    int pay = jsonObject.optInt("PAY");
                    String id = jsonObject.optString("MUSICRID");
                    id = id.replace("MUSIC_", "");
                    // A bad id ends the loop at that entry.
                    long rid = Long.parseLong(id);
                    Music music = new Music();
                    music.rid = rid;
                    music.name = songName;
                    music.artist = author;
                    music.album = album;
                    music.duration = duration;
                    music.setExt(Md5Utils.md5("SALT_PLACEHOLDER" + pay));
                    music.setChargeType(pay);
                    music.oversea_copyright = jsonObject.optString("overseas_copyright");
                    music.oversea_pay = jsonObject.optInt("overseas_pay");
                    if (MusicFilter.isAllowed(music)) {
                        musicList.add(music);
                    }
                }
            }

        } catch (Exception e) {
            // keep the songs parsed before the failure
        }
        return musicList;
    }


    public static SongListMoreInfo parseSongListInfo(String result) {
        LogUtils.log("MusicInfoParser", "parseSongListInfo", "Result data ：" + result);
        SongListMoreInfo songListMoreInfo = null;
        JSONObject json;
        try {
            json = new JSONObject(result);
            JSONObject jo = null;
            // The result is null when "sl_data" is missing or is not an object.
            if (json.has("sl_data")) {
                jo = json.optJSONObject("sl_data");
            }
            if (jo == null || TextUtils.isEmpty(jo.toString())) {
                return null;
            }
            songListMoreInfo = new SongListMoreInfo();
            String big_pic = jo.optString("big_pic");
            String pic = jo.optString("pic");
            String desc = jo.optString("desc");
            // Every field is read with optString, including counts such as total and play_num, so
            // numeric JSON values arrive as their text form.
            String total = jo.optString("total");
            String uname = jo.optString("uname");
            String play_num = jo.optString("play_num");
            String share_num = jo.optString("share_num");
            String ctime = jo.optString("ctime");
            String tag = jo.optString("tag");
            String upic = jo.optString("upic");
            songListMoreInfo.setBig_pic(big_pic);
            songListMoreInfo.setPic(pic);
            songListMoreInfo.setDesc(desc);
            songListMoreInfo.setTotal(total);
            songListMoreInfo.setUname(uname);
            songListMoreInfo.setPlay_num(play_num);
            songListMoreInfo.setShare_num(share_num);
            songListMoreInfo.setCtime(ctime);
            songListMoreInfo.setTag(tag);
            songListMoreInfo.setUpic(upic);

        } catch (Exception e) {
            LogUtils.log("MusicInfoParser", "parseSongListInfo", "e ：" + e);
            return null;
        }
        return songListMoreInfo;
    }

    public static PayTokenInfo parsePayToken(String result) {
        // the response carries the pay token, so only its length is logged
        LogUtils.log("MusicInfoParser", "parseSongListInfo", "data length ：" + (result == null ? 0 : result.length()));
        JSONObject json;
        try {
            json = new JSONObject(result);
            PayTokenInfo payTokenInfo = new PayTokenInfo();
            payTokenInfo.setCode(json.optInt("code"));
            int code = json.optInt("code");
            payTokenInfo.setCode(code);
            // The token is read only for code 200. For other codes it stays at PayTokenInfo's
            // default, while curTime and msg are filled for every code.
            if (code == 200) {
                JSONObject jo = json.optJSONObject("data");
                if (jo != null && !TextUtils.isEmpty(jo.toString())) {
                    String token = jo.optString("token");
                    payTokenInfo.setToken(token);
                }
            }
            payTokenInfo.setCurTime(json.optLong("curTime"));
            payTokenInfo.setMsg(json.optString("msg"));
            return payTokenInfo;
        } catch (Exception e) {
            LogUtils.log("MusicInfoParser", "parseSongListInfo", "e ：" + e);
            return null;
        }
    }


    public static LinkedHashMap<String, List<BillboardColumsInfo>> parseBillboardInfo(String data) {
        LogUtils.log("MusicInfoParser", "parseBillboardInfo", "data ：" + data);
        JSONObject json;
        try {
            json = new JSONObject(data);
            // bang_data is required. If it is missing, optJSONObject returns null, the next call
            // throws, and the method returns null. Its rank_pic is copied into every column.
            JSONObject bang_data = json.optJSONObject("bang_data");
            String rank_pic = bang_data.optString("rank_pic");
            if (!json.has("fq")) return null;

            JSONObject fq = json.optJSONObject("fq");
            // volume is read as text and parsed again, so this works whether the server sends an
            // object or a string that holds one. Each value inside it is handled the same way as a
            // JSON array.
            JSONObject volume = new JSONObject(fq.optString("volume"));
            Iterator it = volume.keys();
            // The map keeps its keys in the order that volume.keys() returns them.
            LinkedHashMap<String, List<BillboardColumsInfo>> linkedHashMap = new LinkedHashMap<>();
            String key;
            String first = null;
            while (it.hasNext()) {
                key = (String) it.next();
                String val = volume.optString(key);
                if (first == null) first = key;
                JSONArray jsonArray = new JSONArray(val);
                int count = jsonArray.length();
                List<BillboardColumsInfo> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // getJSONObject is used instead of the opt form, so one entry that is not an
                    // object makes the whole result null.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    BillboardColumsInfo info = new BillboardColumsInfo();
                    // third_id becomes the bang id and second_id becomes the billboard id.
                    info.setBangId(obj.optInt("third_id"));
                    info.setBillboardId(obj.optInt("second_id"));
                    info.setColum(obj.optString("name"));
                    info.setRankUrl(rank_pic);
                    list.add(info);
                }
                linkedHashMap.put(key, list);
            }
            return linkedHashMap;
        } catch (Exception e) {
            LogUtils.log("MusicInfoParser", "parseBillboardInfo", "e ：" + e);
            return null;
        }
    }
}
