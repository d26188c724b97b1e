/*
 * Creates a pay order: it needs a PayOrderInfo as the task argument, signs its key fields together
 * with a timestamp and the app key, posts them with device details as a form body, and on a 200
 * status parses the nested data JSON into a PayQrCode for the callback. The reply is plain JSON,
 * so no decryption is done.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.obrilor.sdk.api.IRequestCallback;
import com.obrilor.sdk.api.callback.PayQrCode;
import com.obrilor.sdk.internal.model.RawResponse;
import com.obrilor.sdk.internal.model.request.PayOrderInfo;
import com.obrilor.sdk.internal.model.response.PayQrResponse;
import com.obrilor.sdk.internal.util.HttpClient2;
import com.obrilor.sdk.internal.util.SignUtils;
import com.obrilor.sdk.internal.util.Utils2;

import org.json.JSONObject;

/**
 * 支付请求任务
 * 
 */
public final class PayOrderTask extends BaseRequestTask {


	public PayOrderTask(Context ctx, String key, IRequestCallback<PayQrResponse> callback) {
		super(ctx, key, callback);
	}

	@Override
	public final boolean validateParams() {
		Object data = requestData;
		// instanceof already rejects null; any other argument type makes the base task report
		// -1005.
		return data != null && data instanceof PayOrderInfo;
	}

	@Override
	public final boolean handleResponse(JSONObject json) {
		boolean handled = false;
		int retCode = json.optInt("");
		if (retCode == 200) {
			// The data field is itself a JSON string, so it is parsed a second time.
			JSONObject json2 = BaseRequestTask.parseJson(json.optString("data"));
			if(null == json2){
				if (callback != null) {
					callback.onError(-1002, null);
				}
			}else{
				PayQrCode qrCode = new PayQrCode(json2.optString("appOrderCode"), json2.optString("payUrl"));
				if (callback != null) {
					callback.onSuccess(new PayQrResponse(retCode, json.optString(""), qrCode));
				}
			}
			// True even after the -1002 error, so the base task does not send a second error for
			// the same reply.
			handled = true;
		}
		return handled;
	}

	@Override
	public final RawResponse buildRequest() {
		RawResponse response = new RawResponse();
		PayOrderInfo payOrderInfo = ((PayOrderInfo) requestData);
		// The same timestamp goes into the signature and into the ctime field.
		long current = System.currentTimeMillis();
		// The signed string is the plain concatenation, in this order, of accountId, appOrderCode,
		// package name, orderType, commodityId, commodityType, payMoney, timestamp and key; the
		// key is signed but never sent as a field, and this order differs from the form field
		// order.
		String sign = SignUtils.sign(payOrderInfo.accountId + payOrderInfo.appOrderCode + packageName 
				+ payOrderInfo.orderType + payOrderInfo.commodityId + payOrderInfo.commodityType + payOrderInfo.payMoney + current + key);
		StringBuilder sb = new StringBuilder();
		sb.append("accountId").append("=").append(payOrderInfo.accountId)
				.append("&");
		sb.append("appPkgName").append("=").append(packageName)
				.append("&");
		sb.append("appOrderCode").append("=").append(payOrderInfo.appOrderCode)
				.append("&");
		sb.append("orderType").append("=").append(payOrderInfo.orderType + "")
				.append("&");
		sb.append("payMoney").append("=").append(payOrderInfo.payMoney + "")
				.append("&");
		// Only commodityName and serverName are URL-encoded; the other values are appended as they
		// are, so they must not contain & or =.
		sb.append("commodityName").append("=").append(Uri.encode(payOrderInfo.commodityName))
				.append("&");
		sb.append("commodityId").append("=").append(payOrderInfo.commodityId)
				.append("&");
		sb.append("commodityCount").append("=").append(payOrderInfo.commodityCount)
				.append("&");
		sb.append("commodityType").append("=").append(payOrderInfo.commodityType)
				.append("&");
		sb.append("serverId").append("=").append(payOrderInfo.serverId)
				.append("&");
		sb.append("serverName").append("=").append(Uri.encode(payOrderInfo.serverName))
				.append("&");
		sb.append("mac").append("=").append(Utils2.getMacAddress())
				.append("&");
		sb.append("brand").append("=").append("sampletv")
				.append("&");
		sb.append("ctime").append("=").append(current)
				.append("&");
		sb.append("sign").append("=").append(sign)
				.append("&");
		sb.append("haveFunLauncher").append("=").append(Utils2.isAppInstalled(context, ""))
				.append("&");


		sb.append("osBrand").append("=").append(Build.BRAND).append("&");
		sb.append("manufacturer").append("=").append(Build.MANUFACTURER).append("&");
		sb.append("model").append("=").append(Build.MODEL).append("&");
		sb.append("product").append("=").append(Build.PRODUCT).append("&");
		sb.append("device").append("=").append(Build.DEVICE);

		response.body = HttpClient2.post(PAY_URL, sb.toString());
		// Forced to 200; a null or empty post result ends as error -1000 in the base task.
		response.retCode = 200;
		return response;
	}

	@Override
	public final boolean needsDecrypt() {
		return false;
	}
}
