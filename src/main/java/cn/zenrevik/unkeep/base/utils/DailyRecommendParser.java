/*
 * Turns a JSON array of recommended songs into Music objects and keeps only those that
 * MusicFilter.isAllowed accepts. The returned list is never null. Because the catch is outside the
 * loop, a parse error stops the loop and returns the songs added so far.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.codec.Md5Utils;
import cn.zenrevik.base.filter.MusicFilter;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.open.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyRecommendParser {

    public static List<Music> parseDailyRecommend(String json) {
        List<Music> musicList = new ArrayList<>();
        // Only whether the input is empty is logged, not its content.
        KuwoLog.info("DailyRecommendParser", "invoked: " + TextUtils.isEmpty(json));
        try {
            JSONArray musicArray = new JSONArray(json);
            for (int i = 0; i < musicArray.length(); i++) {
                // optJSONObject returns null for an entry that is not an object. The optString
                // call after it then throws, which ends parsing at that entry.
                JSONObject jsonObject = musicArray.optJSONObject(i);
                String songName = jsonObject.optString("name");
                String author = jsonObject.optString("artist");
                String album = jsonObject.optString("album");
                jsonObject.optString("reason");
                int duration = jsonObject.optInt("duration");
                int pay = jsonObject.optInt("pay");
                int pay_type = jsonObject.optInt("tpay");
                long id = jsonObject.optLong("id");
                int copyright = jsonObject.optInt("copyright");
                String res = jsonObject.optString("minfo");
                int oversea_pay = jsonObject.optInt("overseas_pay");
                String oversea_copyright = jsonObject.optString("overseas_copyright");
                Music m = new Music();
                m.payVersion = pay_type;
                // Any nonzero tpay sets ext3. Zero leaves ext3 at its default.
                if (m.payVersion != 0) {
                    m.ext3 = true;
                }
                m.rid = id;
                m.name = songName;
                m.artist = author;
                m.album = album;
                m.duration = duration;
                m.oversea_copyright = oversea_copyright;
                m.oversea_pay = oversea_pay;
                // ext gets the MD5 of a fixed salt followed by the decimal pay value, for example
                // the salt plus "3" for pay 3. The same pay is then stored as the charge type.
                m.setExt(Md5Utils.md5("SALT_PLACEHOLDER" + pay));
                m.setChargeType(pay);
                m.parseResourceStringFromQuku(res);
                if (copyright == 0) {
                    m.ext1 = false;
                } else {
                    m.ext1 = true;
                }
                if (MusicFilter.isAllowed(m)) {
                    musicList.add(m);
                }
            }

        } catch (Exception e) {
            LogUtils.log("DailyRecommendParser", "parse", "e " + e);
        }
        return musicList;
    }

}
