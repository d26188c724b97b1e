/*
 * Reads info.rate from the data as a string; a missing info object leaves the data unset, while an
 * info object without rate yields an empty string.
 */
package cn.zenrevik.unkeep.base.b.parser;

import cn.zenrevik.unkeep.base.task.Parser;
import cn.zenrevik.unkeep.base.task.Parser.ParseResult;

import org.json.JSONObject;

/**
 * 码率解析器
 */
 public class RateParser extends BaseParser<String> implements Parser<String> {
	@Override
	public void parseBody(String body, ParseResult<String> rs) {

		String rate = null;
		try {
			rate = new JSONObject(body).optJSONObject("info").optString("rate");
		} catch (Exception e) {
		}
		if (rate == null)
		{
			return;
		}

		//设置结果
		rs.setData(rate);
	}
}
