/*
 * Wraps one page of videos in a VideoList that carries both the total field and the Video entries
 * from the list array; ParserFactory picks it for VideoPageParam. Each entry's fields map as in
 * VideoListParser, including the mv-based source and the converted url.
 */
package cn.zenrevik.unkeep.base.b.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.crypt.CryptUtils;
import cn.zenrevik.unkeep.base.task.AppConfig;
import cn.zenrevik.unkeep.base.task.Parser;
import cn.zenrevik.unkeep.base.task.Parser.ParseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页视频列表的解析器
 *
 */
public class VideoPageParser extends BaseParser<VideoList> implements
		Parser<VideoList> {
	@Override
	public void parseBody(String body, ParseResult<VideoList> rs) {

		JSONObject oriObj = null;
		try {
			oriObj = new JSONObject(body);
		} catch (Exception e) {
		}
		if (oriObj == null)
		{
			return;
		}

		// The VideoList is set as data and given its total and an empty list before any entry is
		// read. For example, {"total":42} with no list array still yields a VideoList with total
		// 42 and no videos.
		VideoList videoList = new VideoList();
        rs.setData(videoList);

		int total = oriObj.optInt("total");
		List<Video> list = new ArrayList<Video>();
		videoList.setTotal(total);
		videoList.setVideos(list);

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
				// An mv equal to "1" selects source "7", and everything else selects "74".
				if("1".equals(mv)){
					video.setSource("7");
				}else{
					video.setSource("74");
				}
				video.setMv(mv);

				video.setRate(obj.optString("rate"));
				video.setTitle(obj.optString("title"));
				video.setUserName(obj.optString("userName"));
				video.setUserHeadPic(obj.optString("userHeadPic"));
                video.setImg(obj.optString("img"));

				String raw_extra = obj.optString("url");
				String extra = raw_extra;
				// Only non-empty urls are converted; an empty one is stored as extra unchanged.
				if(!TextUtils.isEmpty(raw_extra))
				{
					extra = CryptUtils.convertUrl(raw_extra, AppConfig.getFallback());
				}
				video.setExtra(extra);
			}
		}
	}
}
