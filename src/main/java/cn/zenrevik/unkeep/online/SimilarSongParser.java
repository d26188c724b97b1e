/*
 * Turns a JSON response of similar playlists and songs into an OnlineRootInfo that holds up to two
 * sections, a playlist section followed by a song section. parse reads the "playlist" array and
 * then the "music" array, and adds a section only for a non-empty array, so two empty arrays give
 * a root with no sections rather than null. Any missing required key or wrong value type throws
 * inside the try block, and the whole result becomes null, so callers get either every entry or
 * nothing.
 */
package cn.zenrevik.unkeep.online;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.base.model.section.ListSection;
import cn.zenrevik.unkeep.base.model.section.MusicSection;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongParser {
    /**
     * Returns null for null or empty input and for any parse failure; the raw input is logged
     * before anything else happens.
     */
    public static OnlineRootInfo parse(String json) {
        LogUtils.log("SimilarSongParser", "parseJson", "jsonData: " + json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
            JSONObject jSONObject = new JSONObject(json);
            jSONObject.optString("zone");
            // getJSONArray throws when the key is absent, so both "playlist" and "music" must be
            // present even when they are empty.
            JSONArray jSONArray2 = jSONObject.getJSONArray("playlist");
            if (jSONArray2.length() > 0) {
                BaseOnlineSection listSection = new ListSection();
                listSection.setLabel("相似歌单");
                for (int i = 0; i < jSONArray2.length(); i++) {
                    JSONObject jSONObject2 = jSONArray2.getJSONObject(i);
                    SongListInfo songListInfo = new SongListInfo();
                    // Every playlist field is read with getString, so a single entry missing any
                    // of these keys discards the entire response.
                    songListInfo.setId(jSONObject2.getString("sourceid"));
                    songListInfo.setName(jSONObject2.getString("name"));
                    songListInfo.setImageUrl(jSONObject2.getString("pic"));
                    songListInfo.setDescript(jSONObject2.getString("disname"));
                    songListInfo.setInfo(jSONObject2.getString("info"));
                    songListInfo.setDigest(jSONObject2.getString("digest"));
                    songListInfo.setExtend(jSONObject2.getString("extend"));
                    songListInfo.setIsNew(jSONObject2.getString("isnew"));
                    listSection.add(songListInfo);
                }
                onlineRootInfo.add(listSection);
            }
            jSONArray2 = jSONObject.getJSONArray("music");
            if (jSONArray2.length() > 0) {
                BaseOnlineSection musicSection = new MusicSection();
                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                    JSONObject jSONObject3 = jSONArray2.getJSONObject(i2);
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setRid(jSONObject3.getInt("musicrid"));
                    musicInfo.setName(jSONObject3.getString("name"));
                    musicInfo.setArtist(jSONObject3.getString("artist"));
                    musicInfo.setAlbum(jSONObject3.getString("album"));
                    // Only kmark, minfo, overseas_pay and overseas_copyright are optional; a
                    // missing one becomes an empty string or 0.
                    musicInfo.setKmark(jSONObject3.optString("kmark"));
                    // Any online value other than 1 marks the track disabled: online 0 gives
                    // "true" and online 1 gives "false".
                    musicInfo.setDisable(jSONObject3.getInt("online") != 1 ? "true" : "false");
                    musicInfo.setDuration(jSONObject3.getInt("duration"));
                    musicInfo.setFormat(jSONObject3.getString("formats"));
                    musicInfo.setHasMv(String.valueOf(jSONObject3.getInt("hasmv")));
                    musicInfo.setMinfo(jSONObject3.optString("minfo"));
                    musicInfo.setOversea_pay(jSONObject3.optInt("overseas_pay"));
                    musicInfo.setOversea_copyright(jSONObject3.optString("overseas_copyright"));
                    musicInfo.setMusicType(0);
                    musicSection.add(musicInfo);
                }
                onlineRootInfo.add(musicSection);
            }
            return onlineRootInfo;
        } catch (Exception e) {
            LogUtils.log("SimilarSongParser", "parseJson", "e: " + e);
            return null;
        }
    }
}
