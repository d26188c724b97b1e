/*
 * Fetches the app's key payload: a GET carrying the package name, decrypted by the base task, and
 * on a 200 status the data string is handed to the callback inside a LoginResponse.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.text.TextUtils;

import com.obrilor.sdk.api.IRequestCallback;

import com.obrilor.sdk.internal.model.RawResponse;
import com.obrilor.sdk.internal.model.response.LoginResponse;
import com.obrilor.sdk.internal.util.HttpClient2;

import org.json.JSONObject;

public final class KeyFetchTask extends BaseRequestTask {

	/**
	 * 获取应用密钥的异步任务
	 *
	 */
	public KeyFetchTask(Context ctx, IRequestCallback<LoginResponse> callback) {
		// No key exists yet, so null is passed and the base task decrypts with an empty secret.
		super(ctx, null, callback);
	}

	@Override
	public final boolean validateParams() {
		return true;
	}
	
	@Override
	public final boolean handleResponse(JSONObject json) {
		boolean handled = false;
		if (json.optInt("") == 200) {
			String data = json.optString("data");
			if (callback != null) {
				callback.onSuccess(new LoginResponse("", data));
			}
			handled = true;
		}
		return handled;
	}
	
	@Override
	public final RawResponse buildRequest() {
		RawResponse response = new RawResponse();
		
		String body = HttpClient2.get(KEY_URL + "appPkgName" + "=" + packageName);
		// A trailing CRLF is removed so it does not reach the decoder.
		if(!TextUtils.isEmpty(body) && body.endsWith("\r\n")){
			body = body.substring(0, body.length() - 2);
		}
		response.body = body;
		// Always 200, so the base task's transport error branch is never taken here; a null or
		// empty body ends as error -1000 instead.
		response.retCode = 200;
		return response;
	}
	
	@Override
	public final boolean needsDecrypt() {
		return true;
	}
}
