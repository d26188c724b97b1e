/*
 * Shared entry point for every parser here: parse turns the response bytes into a ParseResult and
 * sorts each failure into a code. It calls the subclass's parseBody with the inner data string
 * only after the body has been URL-decoded, run through CryptUtils.decrypt with the AppConfig
 * token, and found to carry code 200. Subclasses only fill in the data.
 */
package cn.zenrevik.unkeep.base.b.parser;

import android.text.TextUtils;

import cn.zenrevik.base.crypt.CryptUtils;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.task.AppConfig;
import cn.zenrevik.unkeep.base.task.Parser;
import cn.zenrevik.unkeep.base.task.Parser.ParseResult;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求数据解析基类
 */
public abstract class BaseParser<T> implements Parser<T> {

	public static final String TAG = "a";

	@Override
	public ParseResult<T> parse(byte[] response) {
		ParseResult<T> rs = new ParseResult<T>();
		//转String
		String body = StringUtils2.bytesToString(response, "UTF-8");
		// Empty response bytes give code -10001 before any JSON or decryption work.
		if(TextUtils.isEmpty(body))
		{
			// 请求失败
			rs.setCode(-10001);
			rs.setMessage("\u8fd4\u56de\u539f\u59cb\u6570\u636e\u4e3a\u7a7a");
			return rs;
		}

		JSONObject oriObj = null;
		try {
			oriObj = new JSONObject(body);
		} catch (JSONException e) {
		}
		// A body that already parses as plain JSON is treated as a server error: for example,
		// {"msg":"busy","reqId":"r1"} gives code -10002 and the message "msg: busy reqId: r1".
		if(oriObj != null)
		{
			// 未加密的JSON表示服务端返回了错误信息
			String msg = oriObj.optString("msg");
			String reqId = oriObj.optString("reqId");
			rs.setCode(-10002);
			rs.setMessage("msg: " + msg + " reqId: " + reqId);
		}
		else
		{
			//解密数据
			String json = CryptUtils.decrypt(URLDecoder.decode(body), AppConfig.getToken());

			KuwoLog.info(this.getClass().getSimpleName(), "json: " + json);

			// Empty decryption output ends with -10002 and a fixed message, as does output that is
			// not a JSON object below.
			if(TextUtils.isEmpty(json))
			{
				rs.setCode(-10002);
				rs.setMessage("\u89e3\u5bc6\u6570\u636e\u5931\u8d25");
			}
			else
			{
				//创建JSONObject
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(json);
				} catch (JSONException e) {
				}

				if(jsonObj == null)
				{
					rs.setCode(-10002);
					rs.setMessage("\u89e3\u5bc6\u6570\u636e\u5931\u8d25");
				}
				else
				{
					int code = jsonObj.optInt("code");
					String msg = jsonObj.optString("msg");
					String extend = jsonObj.optString("extend");
					// The inner msg becomes the message whether or not the call succeeded; with
					// code 200 the data string goes to parseBody, and any other code is copied
					// into the result as is.
					rs.setMessage(msg);
					String data = jsonObj.optString("data");
					if(code == 200)
					{
						if(data == null)
						{
							rs.setCode(-10003);
							rs.setMessage("\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u4e3a\u7a7a");
							KuwoLog.warn(TAG, "code: " + code + " msg: " + msg);
							KuwoLog.warn(TAG, "extend: " + extend);
						}
						else
						{
							//Data不为null处理
							parseBody(data, rs);
						}
					}
					else
					{
						rs.setCode(code);
					}
				}

			}
		}

		return rs;
	}

	/**
	 * Receives the data field as a string; each implementation parses it, calls setData, and
	 * returns early when it does not parse.
	 */
	public abstract void parseBody(String body, ParseResult<T> rs);
}
