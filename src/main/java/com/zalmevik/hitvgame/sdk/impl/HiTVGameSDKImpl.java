package com.zalmevik.hitvgame.sdk.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalmevik.hitvgame.sdk.HiTVGameSDK;
import com.zalmevik.hitvgame.sdk.activity.SDKActivity;
import com.zalmevik.hitvgame.sdk.callback.GameCallBack;
import com.zalmevik.hitvgame.sdk.callback.GameCommonCallBack;
import com.zalmevik.hitvgame.sdk.global.Global;
import com.zalmevik.hitvgame.sdk.receiver.AccountReceiver;
import com.zalmevik.hitvgame.sdk.service.BackTask;
import com.zalmevik.hitvgame.sdk.service.CacheManager;
import com.zalmevik.hitvgame.sdk.service.PayLog;
import com.zalmevik.hitvgame.sdk.service.PayStatusBean;
import com.zalmevik.hitvgame.sdk.util.Utils;
import com.zalmevik.hitvganme.sdk.net.PaymentDao;
import com.zalmevik.hitvganme.sdk.net.PollPolicyReply;
import com.zalmevik.hitvganme.sdk.net.entrustbean.EntrustResponse;
import com.zalmevik.hitvganme.sdk.net.entrustbean.UsrEntrust;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类封装了SDK接口的实现
 */
public class HiTVGameSDKImpl extends HiTVGameSDK {
	/**
	 * Created on the thread that first builds the instance, so runnables posted here run on that
	 * thread's looper. Background tasks post their results through it.
	 */
	public Handler handler = new Handler();
	public static HiTVGameSDK instance;
	public AccountReceiver accountReceiver = new AccountReceiver();

	public static Handler getHandler(HiTVGameSDKImpl impl) {
		return impl.handler;
	}

	/**
	 * Lazily creates the one shared instance. The class lock stops two threads from each creating
	 * one.
	 */
	public static HiTVGameSDK getInstance() {
		synchronized (HiTVGameSDKImpl.class) {
			if (instance == null) {
				instance = new HiTVGameSDKImpl();
			}
		}
		return instance;
	}
	
	@Override
	public void dispatchIntent(final Intent intent, final GameCallBack callBack) {
		// Payment starts only when loginState is 1. Otherwise a toast is shown, and the callback
		// is neither stored nor called.
		if (Global.loginState == 1) {
			PayLog.debug("PAY_SDK2.0", "pay :: go activity!!!");
			Global.payCallBack = callBack;
			intent.setClass(Global.appContext, SDKActivity.class);
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// REQUEST 2 starts the activity for payment; setCallBack uses 1 for login.
			intent.putExtra("REQUEST", 2);
			Global.appContext.startActivity(intent);
		} else {
			Toast.makeText(Global.appContext, "Please login first!!!",
					Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void setCallBack(final GameCallBack callBack) {
		PayLog.debug("PAY_SDK2.0", "login ::start!!!");
		Global.loginCallBack = callBack;
		// Without the hiCloud package the market page is opened instead, and the callback is not
		// called here.
		if (Utils.isPackageInstalled(Global.hiCloudPackage)) {
			// An existing session is reported at once, on the caller's thread. Otherwise the login
			// activity is started.
			if ((Global.loginState == 1) && (Global.signonReplyInfo != null)) {
				PayLog.debug("PAY_SDK2.0", "login ::true!!!");
				Bundle b = new Bundle();
				b.putString("Token", Global.signonReplyInfo.getToken());
				b.putString("Name", Global.signonReplyInfo.getLoginName());
				b.putString("CustomerId",
						"" + Global.signonReplyInfo.getCustomerId());
				b.putString("SubscriberId",
						"" + Global.signonReplyInfo.getSubscriberId());
				Global.loginCallBack.onSuccess(b);
			} else {
				PayLog.debug("PAY_SDK2.0", "login ::go activity!!!");
				Intent i = new Intent();
				i.setClass(Global.appContext, SDKActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("REQUEST", 1);
				Global.appContext.startActivity(i);
			}
		} else {
			PayLog.debug("PAY_SDK2.0", "login ::go appstore!!!");
			Utils.openMarketDetails(Global.hiCloudPackage);
		}
	}

	/**
	 * Static bridge used by HiTVGameSDKImpl$16, which calls it from a background task.
	 */
	public static int getPollInterval(HiTVGameSDKImpl impl) {
		return impl.refreshPollPolicy();
	}

	/**
	 * 获取失败轮询策略，轮询数据从服务器获取并缓存
	 */
	public final int refreshPollPolicy() {
		HashMap<String, String> params = new HashMap<String, String>();
		PollPolicyReply reply = PaymentDao.getInstance().getPollPolicy(params);
		// The cached values change only on a reply with no error info and result code "0".
		// Otherwise the previous Global.maxRetries is returned.
		if (reply != null && reply.getErrorInfo() == null && "0".equals(reply.getResultCode())) {
			// Reply fields map crosswise: delay to minRetries, interval to maxRetries, maxTimes to
			// batchSize. The cache keys keep the reply names.
			int miRetries = reply.getDelay();
			int maxRetries = reply.getInterval();
			int batchSize = reply.getMaxTimes();
			Global.minRetries = miRetries;
			Global.maxRetries = maxRetries;
			Global.batchSize = batchSize;
			Global.initialized = true;
			CacheManager.putInt2(Global.appContext, "interval", maxRetries);
			CacheManager.putInt2(Global.appContext, "delay", miRetries);
			CacheManager.putInt2(Global.appContext, "maxTimes", batchSize);
		}
		return Global.maxRetries;
	}

	public static void requestPayUrl(HiTVGameSDKImpl impl, Map map, GameCommonCallBack callBack) {
		impl.requestPayUrl(map, callBack);
	}
	
	/**
	 * 根据 Json 参数获取支付短链接
	 */
	public final void requestPayUrl(final Map<String, String> resultMap ,final GameCommonCallBack callBack){
		// A null map or an empty "Json" entry reports 10002 on the caller's thread. The other
		// outcomes are posted to the handler.
		if (resultMap == null || TextUtils.isEmpty(resultMap.get("Json"))) {
			PayLog.print("PAY_SDK2.0", "getPayUrl resultMap is null");
			callBack.onCommonResult("get url fail resultMap is null", 10002);
			return;
		}
		PayLog.print("PAY_SDK2.0", "params get params is not null");
		String json = resultMap.get("Json");
		final String payUrl = PaymentDao.getInstance().getShortUrl(json);
		// Reports 10005 when no short URL comes back, or 10000 with the URL as the message.
		if (payUrl == null) {
			PayLog.error("PAY_SDK2.0", "get short url fail");
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onCommonResult("getShortUrl onError", 10005);
				}
			});
		}else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onCommonError(payUrl, 10000);
				}
			});
		}
	}

	/**
	 * restPayState 将tradeNum 订单的支付状态重置
	 * 
	 * @param params
	 *            包含 tradeNum（订单号）及可选的 orderStatusNeed2Change（状态）
	 * @param callBack
	 */
	public void resetPayState(final HashMap<String, String> params,
			final GameCommonCallBack callBack) {
		// callBack may be null. Each check then just logs and returns.
		if (params == null || params.isEmpty()) {
			PayLog.print("PAY_SDK2.0", "restPayState::params no data");
			if (callBack != null) {
				callBack.onCommonResult("params no data",
						10002);
			}
			return;
		}
		if (!params.containsKey("tradeNum")) {
			PayLog.print("PAY_SDK2.0", "restPayState::params error no tradeNum");
			if (callBack != null) {
				callBack.onCommonResult("params error no tradeNum",
						10002);
			}
			return;
		}
		final HashMap<String, String> request = new HashMap<String, String>();
		request.put("outTradeNo", params.get("tradeNum"));
		// The status defaults to "1" when the caller gives none. Because containsKey is used, a
		// key mapped to null is sent as null.
		if (!params.containsKey("orderStatusNeed2Change")) {
			request.put("orderStatusNeed2Change", "1");
		} else {
			request.put("orderStatusNeed2Change",
					params.get("orderStatusNeed2Change"));
		}
		PayLog.print("PAY_SDK2.0", "restPayState::start");
		// With no callback the request still runs, but nothing is reported.
		new BackTask() {
			@Override
			public void doInBackground() {
				PayStatusBean statusInfo = PaymentDao.getInstance().setPayStatus(request);
				if (callBack == null) {
					return;
				}
				// Reports 10007 for no reply, 10000 when resultCode is 0, and 10005 otherwise.
				if (statusInfo == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onCommonResult("no result",
									10007);
						}
					});
				} else if(statusInfo.resultCode == 0){
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onCommonError("reset success",
									10000);
						}
					});
				}else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onCommonResult("reset fail",
									10005);
						}
					});
				}
			}
		}.execute();
	}

	public static void handleEntrust(HiTVGameSDKImpl impl, EntrustResponse entrustableResponse){
		impl.resetOrderIfClosed(entrustableResponse);
	}
	public final void resetOrderIfClosed(EntrustResponse entrustableResponse){
		// Any exception is caught here, so no reset happens. An empty list leaves usrEntrust null,
		// and the exception that follows also ends up here.
		try {
		List<UsrEntrust> list = entrustableResponse.userEntrusts.entrusts.list;
		UsrEntrust usrEntrust = null;
		// Keeps the entrust with the highest status. Because the test is strict, the first one
		// wins a tie: statuses 1, 4, 4 pick the first 4.
		for (UsrEntrust entrust : list) {
			if ((usrEntrust == null) || entrust.getStatus() > usrEntrust.getStatus()) {
				usrEntrust = entrust;
				}
			}
		// Only status 4 resets the parent trade to "1", with no callback.
		if (4 == usrEntrust.getStatus()) {
			PayLog.debug("PAY_SDK2.0", "usrEntrust is 4  so reset order ");
			HashMap<String, String> resetParams = new HashMap<String, String>();
			resetParams.put("tradeNum", usrEntrust.getOutParentTradeNo());
			resetParams.put("orderStatusNeed2Change", "1");
			resetPayState(resetParams, null);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
