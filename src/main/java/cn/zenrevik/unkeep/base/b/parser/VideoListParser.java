/*
 * Parses the list array of a data object into a flat List of Video. Each video's source comes from
 * its mv flag rather than from the entry. A non-empty url passes through CryptUtils.convertUrl
 * with the AppConfig fallback before it is stored as extra.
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
 * 视频列表解析器
 */
public class VideoListParser extends BaseParser<List<Video>> implements
		Parser<List<Video>> {
	/*
	 返回结果: total 以及 list数组，每项包含 id、title、duration、url、
	 userName、userHeadPic、playCount、commentCount、mv、rate、img
*/



	@Override
	public void parseBody(String body, ParseResult<List<Video>> rs) {
		JSONObject oriObj = null;
		try {
			oriObj = new JSONObject(body);
		} catch (Exception e1) {
		}
		// Data that is not a JSON object returns with no list set.
		if (oriObj == null)
		{
			return;
		}

		int total = oriObj.optInt("total");

		// An object without a list, or with an empty one, still yields an empty list as data.
		List<Video> list = new ArrayList<Video>();
		//设置结果
		rs.setData(list);

		JSONArray array = oriObj.optJSONArray("list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {

				Video video = new Video();
				list.add(video);

				JSONObject obj = array.optJSONObject(i);
				video.setCommentCount(obj.optInt("commentCount"));
				video.setDuration(obj.optInt("duration"));
				video.setId(obj.optLong("id"));
				video.setPlayCount(obj.optInt("playCount"));

				//根据mv字段设置来源
				String mv = obj.optString("mv");
				// An mv of exactly "1" maps to source "7"; any other value maps to "74", including
				// a missing mv, which reads as an empty string.
				if ("1".equals(mv)) {
					video.setSource("7");
				} else {
					video.setSource("74");
				}
				video.setMv(mv);

				video.setRate(obj.optString("rate"));
				video.setTitle(obj.optString("title"));
				video.setUserName(obj.optString("userName"));
				video.setUserHeadPic(obj.optString("userHeadPic"));

				String extra = obj.optString("url");
				video.setImg(obj.optString("img"));//视频封面

				// An empty url skips conversion, so extra stays an empty string rather than a
				// converted value.
				if(!TextUtils.isEmpty(extra))
				{
					extra = CryptUtils.convertUrl(extra, AppConfig.getFallback());
				}
				video.setExtra(extra);
			}
		}
	}
}
