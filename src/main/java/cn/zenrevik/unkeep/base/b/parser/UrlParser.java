/*
 * Reads the url field of the data object as the String result; a missing field yields an empty
 * string, and unparseable data leaves the result unset.
 */
package cn.zenrevik.unkeep.base.b.parser;

import cn.zenrevik.unkeep.base.task.Parser;
import cn.zenrevik.unkeep.base.task.Parser.ParseResult;

import org.json.JSONObject;

/**
 * url获取解析
 */
public class UrlParser extends BaseParser<String> implements
		Parser<String> {
	@Override
	public void parseBody(String body, ParseResult<String> rs) {
		JSONObject oriObj = null;
		try {
			oriObj = new JSONObject(body);
		} catch (Exception e) {
		}
		if (oriObj == null)
		{
			return;
		}

		String result = oriObj.optString("url");
		//设置结果
		rs.setData(result);
	}
}
