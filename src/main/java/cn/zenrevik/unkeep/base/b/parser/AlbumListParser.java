/*
 * Turns the data string that BaseParser passes on into a list of AlbumInfo, one per entry of the
 * list array, reading id, name, artist and pic as strings.
 */
package cn.zenrevik.unkeep.base.b.parser;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.unkeep.base.task.Parser.ParseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑列表解析器
 */
 public class AlbumListParser extends BaseParser<List<AlbumInfo>> {
	public static final String TAG = "b";
	/*
		 返回结果: list数组，每项包含 id、name、pic、artist
	*/
	@Override
	public void parseBody(String body, ParseResult<List<AlbumInfo>> rs) {

		JSONObject oriObj = null;
		try {
			oriObj = new JSONObject(body);
		} catch (Exception e) {
		}
		// Data that is not a JSON object returns here without setting any data on the result.
		if(oriObj == null)
		{
			return;
		}

		JSONArray array = oriObj.optJSONArray("list");
		List<AlbumInfo> list = new ArrayList<>();
		// A missing or empty list array still yields an empty list, not null, as the data.
		if(array != null && array.length() > 0)
		{
			for (int i = 0; i < array.length();i++) {
                AlbumInfo albumInfo = new AlbumInfo();
                JSONObject obj = array.optJSONObject(i);
                albumInfo.setId(obj.optString("id"));
                albumInfo.setName(obj.optString("name"));
                albumInfo.setArtist(obj.optString("artist"));
                albumInfo.setHtsPic(obj.optString("pic"));
                list.add(albumInfo);
			}
		}

		//设置结果
		rs.setData(list);
	}
}
