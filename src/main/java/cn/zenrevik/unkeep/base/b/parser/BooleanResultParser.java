/*
 * Reduces the data object to a Boolean: true only when its result field is exactly ok, false for
 * any other or missing value.
 */
package cn.zenrevik.unkeep.base.b.parser;

import cn.zenrevik.unkeep.base.task.Parser;
import cn.zenrevik.unkeep.base.task.Parser.ParseResult;

import org.json.JSONObject;

/**
 * 通用的返回boolean值的解析器
 */
 public class BooleanResultParser extends BaseParser<Boolean> implements
		Parser<Boolean> {
	@Override
	public void parseBody(String body, ParseResult<Boolean> rs) {
		JSONObject oriObj = null;
		try {
			oriObj = new JSONObject(body);
		} catch (Exception e) {
		}
		// Unparseable data sets nothing.
		if (oriObj == null)
		{
			return;
		}

		boolean rst = "ok".equals(oriObj.optString("result"));
		//设置结果
		rs.setData(rst);
	}
}
