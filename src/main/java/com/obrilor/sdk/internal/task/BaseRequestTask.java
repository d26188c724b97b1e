/*
 * Runs one HTTP request on a background thread as a template: doInBackground takes the first
 * argument, asks the subclass to validate it and send the request, optionally decodes and decrypts
 * the body with key, parses it as JSON and lets the subclass handle it. Each failing stage reports
 * through the callback, -1005 for bad input and -1000 for an unparseable body, and every callback
 * runs on the background thread because doInBackground calls it directly.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obrilor.sdk.api.IRequestCallback;
import com.obrilor.sdk.internal.ApiConfig;
import com.obrilor.sdk.internal.model.RawResponse;
import com.obrilor.sdk.internal.util.CryptoUtils;

import org.json.JSONObject;

/**
 * 基础请求任务
 * @param <T> 参数泛型
 */
public abstract class BaseRequestTask<T> extends AsyncTask<T, Void, Void> {
	/**
	 * Computed once when the class initializes, so a later change to ApiConfig.baseUrl does not
	 * reach these URLs.
	 */
	public static final String KEY_URL = ApiConfig.baseUrl + "/app/v1/key?";
	public static final String PAY_URL = ApiConfig.baseUrl + "/api/sdk_pay/url";
    public Context context;
    public IRequestCallback<T> callback;
    public T requestData;
	public String key;
	public String packageName;

	public BaseRequestTask(Context ctx, String key, IRequestCallback<T> callback) {
        context = ctx;
        this.callback = callback;
        this.key = key;
		packageName = this.context.getPackageName();
    }

	@Override
	@SafeVarargs
	public final Void doInBackground(T... params) {
		if (params != null && params.length > 0) {
			requestData = params[0];
		}
		if (!validateParams()) {
			// Data 为空
			if (callback != null) {
				callback.onError(-1005, null);
			}
			return null;
		}
		RawResponse response = buildRequest();
		if (response.retCode != 200){
			if(callback != null){
				callback.onError(response.retCode, null);
			}
			return null;
		}
		if(needsDecrypt()){
			// 响应内容为编码后的密文，先解码再用 key 解密
			String content = response.body;
			String secret = key;
			String plain;
			// An empty body, a failed decode or a failed decrypt each leave an empty string, which
			// parseJson turns into null and so into error -1000.
			if (TextUtils.isEmpty(content)) {
				plain = "";
			} else {
				if (TextUtils.isEmpty(secret)) {
					secret = "";
				}
				byte[] encrypted = CryptoUtils.decode(content);
				if (encrypted != null) {
					byte[] decrypted = CryptoUtils.decrypt(encrypted, secret);
					if (decrypted != null) {
						plain = new String(decrypted);
					} else {
						plain = "";
					}
				} else {
					plain = "";
				}
			}
			response.body = plain;
		}

		JSONObject json = parseJson(response.body);
		if (json != null) {
			// Subclasses return true once they have reported something themselves, so false means
			// no callback has been sent yet for this reply.
			if (!handleResponse(json)) {
				// 其他 http错误
				if (callback != null) {
					callback.onError(json.optInt(""), json.optString(""));
				}
			}
		} else {
			// 返回内容无法解析
			if (callback != null) {
				callback.onError(-1000, null);
			}
		}
		return null;
	}

	/**
	 * 解析json数据
	 * @param json json数据
	 * @return json对象
	 */
	public static JSONObject parseJson(String json) {
		if(TextUtils.isEmpty(json)) return null;
		JSONObject result = null;
		try {
			result = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 对外抽象方法
	 * @return 验证结果,false错误
	 */
	public abstract boolean validateParams();

	/**
	 * 对外抽象方法, 处理解析后的响应
	 * @return true,已处理
	 */
	public abstract boolean handleResponse(JSONObject json);

	/**
	 * 对外抽象方法
	 * @return 返回请求的数据体
	 */
	public abstract RawResponse buildRequest();

	/**
	 * 对外抽象方法, 判断返回的数据是否需要解密
	 * @return  true,需要解密
	 */
	public abstract boolean needsDecrypt();

}
