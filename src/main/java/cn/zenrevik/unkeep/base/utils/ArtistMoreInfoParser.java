/*
 * Turns a JSON object string into an ArtistMoreInfo by copying eight top-level fields. Invalid
 * JSON is logged and yields null. Absent fields fall back to the org.json opt defaults, which are
 * 0 for numbers and "" for strings.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.quku.ArtistMoreInfo;
import cn.zenrevik.open.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtistMoreInfoParser {

    public static ArtistMoreInfo parseArtistMoreInfo(String json) {
        LogUtils.log("ArtistMoreInfoParser", "parse", "json: " + json);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.log("ArtistMoreInfoParser", "parse", "e: " + e);
        }
        if (jsonObject != null) {
            ArtistMoreInfo artistMoreInfo = new ArtistMoreInfo();
            // optInt and optLong turn a missing or non-numeric count into 0 instead of failing, so
            // a sparse response still produces an object.
            int album_num = jsonObject.optInt("album_num");
            int song_num = jsonObject.optInt("song_num");
            int mv_num = jsonObject.optInt("mv_num");
            long likenum = jsonObject.optLong("likenum");
            String pic = jsonObject.optString("pic");
            String big_pic = jsonObject.optString("big_pic");
            String desc = jsonObject.optString("desc");
            String name = jsonObject.optString("name");
            artistMoreInfo.setAlbumNum(album_num);
            artistMoreInfo.setBigPic(big_pic);
            artistMoreInfo.setDesc(desc);
            artistMoreInfo.setLikeNum(likenum);
            artistMoreInfo.setSongNum(song_num);
            artistMoreInfo.setMvNum(mv_num);
            artistMoreInfo.setPic(pic);
            artistMoreInfo.setName(name);
            return artistMoreInfo;
        }
        return null;
    }

}
