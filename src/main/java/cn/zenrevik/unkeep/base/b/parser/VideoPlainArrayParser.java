/*
 * Reads a bare JSON array of video entries into a List of Video, the shape returned for RangeParam
 * requests. Fields are copied as given, including source. A non-empty url is converted through
 * CryptUtils.convertUrl with the AppConfig fallback before it becomes extra.
 */
package cn.zenrevik.unkeep.base.b.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.crypt.CryptUtils;
import cn.zenrevik.unkeep.base.task.AppConfig;
import cn.zenrevik.unkeep.base.task.Parser;
import cn.zenrevik.unkeep.base.task.Parser.ParseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于解析ID列表的解析器
 */
public class VideoPlainArrayParser extends BaseParser<List<Video>> implements
		Parser<List<Video>> {
	@Override
	public void parseBody(String body, ParseResult<List<Video>> rs) {
		JSONArray oriArray = null;
		try {
			oriArray = new JSONArray(body);
		} catch (Exception e) {
		}
		// A body that is not a JSON array, such as an object with a list field, returns without
		// data.
		if (oriArray == null)
		{
			return;
		}

		// The list is attached first, so an empty array yields an empty list.
		List<Video> list = new ArrayList<Video>();
		//设置结果
		rs.setData(list);

		if (oriArray != null && oriArray.length() > 0) {
			for (int i = 0; i < oriArray.length(); i++) {
				Video video = new Video();
				list.add(video);

				JSONObject obj = oriArray.optJSONObject(i);
				video.setCommentCount(obj.optInt("commentCount"));
				video.setDuration(obj.optInt("duration"));
				video.setId(obj.optLong("id"));
				video.setPlayCount(obj.optInt("playCount"));
				video.setSource(obj.optString("source"));
				video.setTitle(obj.optString("title"));
				video.setUserName(obj.optString("userName"));
				video.setUserHeadPic(obj.optString("userHeadPic"));

				video.setMv(obj.optString("mv"));
				video.setRate(obj.optString("rate"));
				video.setImg(obj.optString("img"));

				String raw_extra = obj.optString("url");
				String extra = raw_extra;
				// Empty urls bypass conversion and are stored as they are.
				if(!TextUtils.isEmpty(raw_extra))
				{
					extra = CryptUtils.convertUrl(raw_extra, AppConfig.getFallback());
				}
				video.setExtra(extra);

			}
		}
	}
}
