/*
 * Converts the data string into Music objects for an album's track list, copying id into rid and
 * url into source, along with name, albumId and artist.
 */
package cn.zenrevik.unkeep.base.b.parser;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.task.Parser.ParseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑下的音乐列表解析器
 */
 public class MusicListParser extends BaseParser<List<Music>> {
	public static final String TAG = "c";
	/*
		 返回结果: list数组，每项包含 id、name、url、albumId、artist
	*/
	@Override
	public void parseBody(String body, ParseResult<List<Music>> rs) {

		JSONObject oriObj = null;
		try {
			oriObj = new JSONObject(body);
		} catch (Exception e) {
		}
		// Unparseable data returns without setting a list.
		if(oriObj == null)
		{
			return;
		}

		JSONArray array = oriObj.optJSONArray("list");
		List<Music> list = new ArrayList<>();
		if(array != null && array.length() > 0)
		{
			for (int i = 0; i < array.length();i++) {
                Music music = new Music();
                JSONObject obj = array.optJSONObject(i);
                // id is read as a long but albumId as an int; missing values become 0.
                music.rid = obj.optLong("id");
                music.name = obj.optString("name");
                music.source = obj.optString("url");
                music.albumId = obj.optInt("albumId");
                music.artist = obj.optString("artist");
                // Every track from this parser gets musicType 2, whatever the entry contains.
                music.musicType = 2;
                list.add(music);
			}
		}

		//设置结果
		rs.setData(list);
	}
}
