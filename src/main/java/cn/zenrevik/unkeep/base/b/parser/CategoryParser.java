/*
 * Builds a two-level category tree from the data string. Each top-level entry becomes a
 * VideoCategory with its id from firstId, plus name and sort. Its nested list becomes
 * SubVideoCategory children with ids from secondId. The outer result is an empty list when the
 * list array is missing.
 */
package cn.zenrevik.unkeep.base.b.parser;

import cn.zenrevik.base.bean.video.SubVideoCategory;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.unkeep.base.task.Parser.ParseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取视频的分类
 */
public class CategoryParser extends BaseParser<List<VideoCategory>> {
	public static final String TAG = "i";
	/*
		 返回结果: list数组，每项包含 firstId、name、sort 以及子分类list，
		 子分类每项包含 secondId、name
	*/
	@Override
	public void parseBody(String body, ParseResult<List<VideoCategory>> rs) {

		JSONObject oriObj = null;
		try {
			oriObj = new JSONObject(body);
		} catch (Exception e) {
		}
		// Data that is not a JSON object returns before any list is set.
		if (oriObj == null)
		{
			return;
		}

		JSONArray videoListArray = oriObj.optJSONArray("list");

		List<VideoCategory> videoCategories = new ArrayList<>();

		if (videoListArray != null && videoListArray.length() > 0)
		{
			for (int i = 0; i < videoListArray.length(); i++) {

				VideoCategory videoCategory = new VideoCategory();

				JSONObject videoListObj = videoListArray.optJSONObject(i);
				// Missing numeric fields read as 0 and a missing name as an empty string,
				// following the org.json opt defaults.
				videoCategory.setId(videoListObj.optLong("firstId"));
				videoCategory.setName(videoListObj.optString("name"));
				videoCategory.setSort(videoListObj.optInt("sort"));

				JSONArray videoArray = videoListObj.optJSONArray("list");
				// Children are attached only when the nested list has entries; otherwise the
				// category keeps whatever sub-list VideoCategory starts with.
				if (videoArray != null && videoArray.length() > 0)
				{
					List<SubVideoCategory> videoCategoryList = new ArrayList<>();
					for (int j = 0; j < videoArray.length(); j++) {

						JSONObject videoObj = videoArray.optJSONObject(j);
						// Non-object child entries are skipped, so a nested list of [object, 5,
						// object] yields two children.
						if (videoObj == null)
							continue;

						SubVideoCategory subVideoCategory = new SubVideoCategory();
						subVideoCategory.setId(videoObj.optLong("secondId"));
						subVideoCategory.setName(videoObj.optString("name"));
						videoCategoryList.add(subVideoCategory);
					}
					videoCategory.setSubVideoCategoryList(videoCategoryList);
				}

				videoCategories.add(videoCategory);
			}
		}

		//设置结果
		rs.setData(videoCategories);
	}
}
