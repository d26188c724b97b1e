/*
 * Front end of the TV game SDK: it starts login or payment screens, fetches sign-on and customer
 * data, queries and resets order pay states, queries entrust payments, fetches a short pay link,
 * and uploads a usage log on exit. Nearly all state is kept in Global's static fields, so init
 * must run before the other calls, because they read Global.application and the account and log
 * services that init sets. Work that calls TokenManager or PaymentDao runs inside a BackTask, and
 * its outcome is posted through handler to the caller's callback. queryOrder also keeps a
 * per-order poll record in orderPolls and throttles polls using the limits that refreshPollPolicy
 * loads.
 */
package com.zalmevik.hitvgame.sdk.impl;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.jamdeo.tv.IManagerStateListener;
import com.zalmevik.hitvgame.sdk.HiTVGameSDK;
import com.zalmevik.hitvgame.sdk.activity.SDKActivity;
import com.zalmevik.hitvgame.sdk.callback.GameCallBack;
import com.zalmevik.hitvgame.sdk.callback.GameCommonCallBack;
import com.zalmevik.hitvgame.sdk.callback.GameQueryEntrustCallBack;
import com.zalmevik.hitvgame.sdk.callback.GameQueryOderCallBack;
import com.zalmevik.hitv.hicloud.service.BaspService;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitvgame.sdk.global.Global;
import com.zalmevik.hitvgame.sdk.receiver.AccountReceiver;
import com.zalmevik.hitvgame.sdk.service.BackTask;
import com.zalmevik.hitvgame.sdk.service.CacheManager;
import com.zalmevik.hitvgame.sdk.service.PayLog;
import com.zalmevik.hitvgame.sdk.service.PayStatusBean;
import com.zalmevik.hitvgame.sdk.service.TokenManager;
import com.zalmevik.hitvgame.sdk.util.Utils;
import com.zalmevik.hitvganme.sdk.net.PaymentDao;
import com.zalmevik.hitvganme.sdk.net.PermissionCheckResult;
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
	 * The no-argument Android Handler binds to the Looper of the thread that builds the instance,
	 * usually the thread that first calls getInstance. Every result posted below runs on that
	 * thread.
	 */
	public Handler handler = new Handler();
	public static HiTVGameSDK instance;
	/**
	 * Registered in init for AccountReceiver.ACTION_ACCOUNT_CHANGED. Nothing in this class
	 * unregisters it.
	 */
	public AccountReceiver accountReceiver = new AccountReceiver();
	/** tradeNum to {time of its last poll, number of polls}. */
	public final HashMap<String, long[]> orderPolls = new HashMap<String, long[]>();

	/**
	 * Static accessor that the anonymous BackTask and Runnable bodies use to reach the instance's
	 * handler.
	 */
	public static Handler getHandler(HiTVGameSDKImpl impl) {
		return impl.handler;
	}

	public static HiTVGameSDK getInstance() {
		// Locking on the class means two threads calling at once still build only one instance.
		synchronized (HiTVGameSDKImpl.class) {
			if (instance == null) {
				instance = new HiTVGameSDKImpl();
			}
		}
		return instance;
	}
	
	@Override
	public void dispatchIntent(final Intent intent, final GameCallBack callBack) {
		// A pay screen opens only when Global.loginState is 1. Otherwise the callback is neither
		// stored nor called, and only a toast is shown.
		if (Global.loginState == 1) {
			PayLog.debug("PAY_SDK2.0", "pay :: go activity!!!");
			Global.payCallBack = callBack;
			intent.setClass(Global.application, SDKActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
			// application context, not from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// REQUEST 2 asks SDKActivity for payment, and setCallBack uses 1 for login.
			intent.putExtra("REQUEST", 2);
			Global.application.startActivity(intent);
		} else {
			Toast.makeText(Global.application, "Please login first!!!",
					Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void setCallBack(final GameCallBack callBack) {
		PayLog.debug("PAY_SDK2.0", "login ::start!!!");
		Global.loginCallBack = callBack;
		// Without the account app installed, the store page for Global.hiCloudPackage opens and
		// the callback is not called here.
		if (Utils.isPackageInstalled(Global.hiCloudPackage)) {
			// With a cached sign-on, the answer is given at once on the caller's thread, not
			// through handler.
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
				i.setClass(Global.application, SDKActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("REQUEST", 1);
				Global.application.startActivity(i);
			}
		} else {
			PayLog.debug("PAY_SDK2.0", "login ::go appstore!!!");
			Utils.openMarketDetails(Global.hiCloudPackage);
		}
	}

	/**
	 * Starts the SDK for the game: keeps the application and its keys, connects the account and
	 * log services, listens for account changes, and refreshes the poll policy in the background.
	 */
	public void init(Application application, String appKey, String appSecret) {
		Global.application = application;
		Global.appKey = appKey;
		Global.appSecret = appSecret;
		Global.timeStamp = System.currentTimeMillis() / 1000;
		Global.hiCloudAccountService = new HiCloudAccountService();
		Global.baspService = new BaspService();
		IntentFilter filter = new IntentFilter(AccountReceiver.ACTION_ACCOUNT_CHANGED);
		// The flagged registerReceiver overload exists from API 33. RECEIVER_EXPORTED lets
		// broadcasts sent by other apps reach the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			application.registerReceiver(accountReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			application.registerReceiver(accountReceiver, filter);
		}
		final HiTVGameSDKImpl impl = this;
		new BackTask() {
			@Override
			public void doInBackground() {
				// The interval that refreshPollPolicy returns is dropped here. The call matters
				// only for the Global values and cache entries it writes.
				HiTVGameSDKImpl.getPollInterval(impl);
			}
		}.execute();
	}

	public void getSignonInfo(final GameCallBack callback) {
		final HiTVGameSDKImpl impl = this;
		new BackTask() {
			@Override
			public void doInBackground() {
				// Sign-on data is reloaded first, so the check below sees fresh Global values, not
				// whatever setCallBack last saw.
				TokenManager.loadSignonInfo();
				if ((Global.loginState == 1) && (Global.signonReplyInfo != null)) {
					final Bundle b = new Bundle();
					b.putString("Token", Global.signonReplyInfo.getToken());
					b.putString("Name", Global.signonReplyInfo.getLoginName());
					b.putString("CustomerId",
							new StringBuilder().append(Global.signonReplyInfo.getCustomerId()).toString());
					b.putString("SubscriberId", new StringBuilder()
							.append(Global.signonReplyInfo.getSubscriberId()).toString());
					Handler handler = HiTVGameSDKImpl.getHandler(impl);
					final GameCallBack gameCallBack = callback;
					handler.post(new Runnable() {
						public void run() {
							// A null callback is allowed, and the result is then simply dropped.
							if (gameCallBack != null) {
								PayLog.debug("PAY_SDK2.0",
										"getSignonInfo ::signonFlag  login sucess!!!");
								gameCallBack.onSuccess(b);
							}
						}
					});
				} else {
					Handler handler = HiTVGameSDKImpl.getHandler(impl);
					final GameCallBack gameCallBack = callback;
					handler.post(new Runnable() {
						public void run() {
							if (gameCallBack != null) {
								PayLog.debug("PAY_SDK2.0",
										"getSignonInfo ::signonFlag  login failed!!!");
								// Every failure is reported with code 0.
								gameCallBack.onFailure("login failed", 0);
							}
						}
					});
				}
			}
		}.execute();
	}

	public void getCustomerInfo(GameCallBack callBack) {
		// The callback is kept globally and read again when the posted Runnable runs. A second
		// call made before the first finishes makes both results go to the newer callback.
		Global.commonCallBack = callBack;
		final HiTVGameSDKImpl impl = this;
		new BackTask() {
			@Override
			public void doInBackground() {
				PayLog.debug("PAY_SDK2.0", "getCustomerInfo ::thread start!!!");
				// Success is judged only by Global.customerInfo being set after this call. The
				// Bundle holds the four sign-on keys plus PhoneNumber and isMobileVerified.
				TokenManager.getCustomerInfo();
				if (Global.customerInfo != null) {
					final Bundle b = new Bundle();
					b.putString("Token", Global.signonReplyInfo.getToken());
					b.putString("Name", Global.signonReplyInfo.getLoginName());
					b.putString("CustomerId",
							new StringBuilder().append(Global.signonReplyInfo.getCustomerId()).toString());
					b.putString("SubscriberId", new StringBuilder()
							.append(Global.signonReplyInfo.getSubscriberId()).toString());
					b.putString("PhoneNumber", Global.customerInfo.getMobilePhone());
					b.putString("isMobileVerified",
							new StringBuilder().append(Global.customerInfo.isMobileVerified()).toString());
					PayLog.debug("PAY_SDK2.0", "getCustomerInfo ::get isMobileVerified\uff1a" + Global.customerInfo.isMobileVerified());
					HiTVGameSDKImpl.getHandler(impl).post(new Runnable() {
						public void run() {
							if (Global.commonCallBack != null) {
								PayLog.debug("PAY_SDK2.0", "getCustomerInfo :: get sucess!!!");
								Global.commonCallBack.onSuccess(b);
							}
						}
					});
				} else {
					HiTVGameSDKImpl.getHandler(impl).post(new Runnable() {
						public void run() {
							if (Global.commonCallBack != null) {
								PayLog.debug("PAY_SDK2.0", "getCustomerInfo :: get fail!!!");
								Global.commonCallBack.onFailure("get failed", 0);
							}
						}
					});
				}
			}
		}.execute();
	}

	/**
	 * Leaves the game. Runs only when baspService is set. It uploads a usage log, then kills
	 * background processes of this package.
	 */
	public void exit() {
		// Runs on a plain Thread instead of a BackTask, so the caller returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.baspService != null) {
					// Session length in seconds: with init at 1000 and exit at 1450, duration is
					// sent as "450".
					long timeDiff = (System.currentTimeMillis() / 1000) - Global.timeStamp;
					HashMap<String, String> map = new HashMap<>();
					map.put("packageName", Global.application.getPackageName());
					map.put("duration", new StringBuilder(String.valueOf(timeDiff)).toString());
					map.put("logType", "1");
					map.put("devicemsg", Utils.getProductInfo());
					map.put("token", Global.signonReplyInfo.getToken());
					// killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission, and
					// the log upload is started before it.
					Global.baspService.uploadLog(map);
					((ActivityManager) Global.application.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(Global.application.getPackageName());
				}
			}
		}).start();
	}

	public void queryEntrustPay(final HashMap params, final GameQueryEntrustCallBack callback) {
		final HiTVGameSDKImpl impl = this;
		new BackTask() {
			@Override
			public void doInBackground() {
				final EntrustResponse entrustResponse = PaymentDao.getInstance().queryEntrustPay(params);
				// A null response or one without userEntrusts goes to onEntrustError, and no reset
				// check runs.
				if (entrustResponse == null || entrustResponse.userEntrusts == null) {
					Handler handler = HiTVGameSDKImpl.getHandler(impl);
					final GameQueryEntrustCallBack gameQueryEntrustCallBack = callback;
					handler.post(new Runnable() {
						public void run() {
							gameQueryEntrustCallBack.onEntrustError("get entrustResponse is null");
						}
					});
					return;
				}
				// The reset check runs before the result is posted. Any reset it starts runs in
				// its own BackTask with no callback, so the game is not told about it.
				HiTVGameSDKImpl.handleEntrust(impl, entrustResponse);
				Handler handler2 = HiTVGameSDKImpl.getHandler(impl);
				final GameQueryEntrustCallBack gameQueryEntrustCallBack2 = callback;
				handler2.post(new Runnable() {
					public void run() {
						gameQueryEntrustCallBack2.onEntrustResult(entrustResponse);
					}
				});
			}
		}.execute();
	}

	public void getPayUrl(final HashMap params, final Map extraParams, final GameCommonCallBack callback) {
		final HiTVGameSDKImpl impl = this;
		new BackTask() {
			@Override
			public void doInBackground() {
				PayLog.debug("PAY_SDK2.0", "checkPermission:::::start!!!");
				// Only params goes to the permission check. extraParams is read later, and only
				// for its "Json" entry.
				final PermissionCheckResult result = PaymentDao.getInstance().checkPayPermission(params);
				if (result == null) {
					Handler handler = HiTVGameSDKImpl.getHandler(impl);
					final GameCommonCallBack gameCommonCallBack = callback;
					handler.post(new Runnable() {
						public void run() {
							// Both kinds of permission failure use code 10001, and only the
							// message text differs.
							gameCommonCallBack.onCommonResult("checkPermission onError no result back",
									10001);
						}
					});
				} else if (result.getErrorInfo() != null) {
					Handler handler2 = HiTVGameSDKImpl.getHandler(impl);
					final GameCommonCallBack gameCommonCallBack2 = callback;
					handler2.post(new Runnable() {
						public void run() {
							gameCommonCallBack2.onCommonResult(new StringBuilder("checkPermission onError:")
									.append(result.getErrorInfo().getErrorName()).toString(), 10001);
						}
					});
				} else {
					// The short-link request runs on this same background task. If "Json" is
					// missing, requestPayUrl calls the callback directly on this thread instead of
					// posting it.
					HiTVGameSDKImpl.requestPayUrl(impl, extraParams, callback);
				}
			}
		}.execute();
	}

	/**
	 * Queries the pay state of the order in queryParams: tradeNum, queryType (3 for an entrust
	 * order, which needs subTradeNum too). A poll sooner than the poll interval after the last one
	 * is answered as pending, and polls past maxTimes as failed. Queries one order off the main
	 * thread and posts the outcome to the SDK handler. queryType 3 queries an entrust payment and
	 * also sends subTradeNum; any other type sends tradeNum only.
	 */
	public void queryOrder(final HashMap<String, String> queryParams, final GameQueryOderCallBack callBack) {
		final GameQueryOderCallBack callback = callBack;
		// A null callback still leads to a post, but the Runnable then does nothing.
		if (queryParams == null || callBack == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					GameQueryOderCallBack gameQueryOderCallBack = callback;
					if (gameQueryOderCallBack != null) {
						gameQueryOderCallBack.onFailure("params and  callBack not be null", null);
					}
				}
			});
			return;
		}
		// tradeNum is also the key under which polls of this order are counted.
		final String orderId = queryParams.get("tradeNum");
		if (TextUtils.isEmpty(orderId)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					GameQueryOderCallBack gameQueryOderCallBack = callback;
					if (gameQueryOderCallBack != null) {
						gameQueryOderCallBack.onFailure("params error", null);
					}
				}
			});
			return;
		}
		int type;
		try {
			// A missing queryType counts as 0. Text that cannot be parsed, or any negative number,
			// is refused: "abc" becomes -1 and gets "params error".
			type = TextUtils.isEmpty(queryParams.get("queryType")) ? 0 : Integer.parseInt(queryParams.get("queryType"));
		} catch (NumberFormatException e) {
			type = -1;
		}
		final int queryType = type;
		final String subTradeNum = queryParams.get("subTradeNum");
		if (queryType < 0 || (queryType == 3 && TextUtils.isEmpty(subTradeNum))) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					GameQueryOderCallBack gameQueryOderCallBack = callback;
					if (gameQueryOderCallBack != null) {
						gameQueryOderCallBack.onFailure("params error", orderId);
					}
				}
			});
			return;
		}
		// Checks run in order: first call, poll count, then the gap since the last poll. For
		// example, with Global.maxRetries 5 and Global.batchSize 3, polls at 0 s, 6 s and 12 s
		// run, a poll at 3 s gets pending without being counted, and any later poll gets "pay
		// fail".
		long now = System.currentTimeMillis();
		long[] polls = orderPolls.get(orderId);
		if (polls == null) {
			// The first query of an order always goes to the server, whatever the limits, because
			// this branch skips both checks.
			polls = new long[2];
			orderPolls.put(orderId, polls);
		} else if (polls[1] >= Global.batchSize) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					GameQueryOderCallBack gameQueryOderCallBack = callback;
					if (gameQueryOderCallBack != null) {
						gameQueryOderCallBack.onFailure("pay fail", null);
					}
				}
			});
			return;
		} else if (now - polls[0] < Global.maxRetries * 1000L) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					GameQueryOderCallBack gameQueryOderCallBack = callback;
					if (gameQueryOderCallBack != null) {
						gameQueryOderCallBack.onOrderPending(" OrderQurey too Frequently", orderId);
					}
				}
			});
			return;
		}
		// The time and count are updated before the server is asked, so a query that fails or
		// returns nothing still uses up one poll.
		polls[0] = now;
		polls[1]++;
		final HiTVGameSDKImpl impl = this;
		final String tradeNum = orderId;
		new BackTask() {
			@Override
			public void doInBackground() {
				PayStatusBean queryInfo = null;
				HashMap<String, String> params = new HashMap<>();
				if (queryType == 3) {
					// The SDK's tradeNum and subTradeNum are sent as outTradeNo and subTradeNo.
					params.put("outTradeNo", tradeNum);
					params.put("subTradeNo", subTradeNum);
					queryInfo = PaymentDao.getInstance().queryEntrustPaid(params);
				} else {
					params.put("outTradeNo", tradeNum);
					queryInfo = PaymentDao.getInstance().queryPayStatus(params);
				}
				// An error description wins over any status the reply also carries.
				if (queryInfo != null && queryInfo.errorDesc != null) {
					final String errorDesc = queryInfo.errorDesc;
					PayLog.debug("PAY_SDK2.0", "pay fail error:" + errorDesc + "," + tradeNum);
					Handler handler = HiTVGameSDKImpl.getHandler(impl);
					final String str = errorDesc;
					final String str2 = tradeNum;
					final GameQueryOderCallBack gameQueryOderCallBack = callback;
					handler.post(new Runnable() {
						public void run() {
							if (gameQueryOderCallBack != null) {
								gameQueryOderCallBack.onFailure("pay fail:" + str, str2);
							}
						}
					});
				} else if (queryInfo != null && queryInfo.isResultOk()) {
					// Status checks go in order: paid, then waiting, then QR scanned. Waiting and
					// scanned both report pending.
					if (queryInfo.isPaySuccess()) {
						PayLog.debug("PAY_SDK2.0", "pay success:" + tradeNum);
						Handler handler = HiTVGameSDKImpl.getHandler(impl);
						final String str3 = tradeNum;
						final GameQueryOderCallBack gameQueryOderCallBack2 = callback;
						handler.post(new Runnable() {
							public void run() {
								gameQueryOderCallBack2.onOrderPaid("pay success", str3);
							}
						});
					} else if (queryInfo.isWaitingPay()) {
						Handler handler = HiTVGameSDKImpl.getHandler(impl);
						final String str4 = tradeNum;
						final GameQueryOderCallBack gameQueryOderCallBack3 = callback;
						handler.post(new Runnable() {
							public void run() {
								gameQueryOderCallBack3.onOrderPending("pay wailt", str4);
							}
						});
					} else if (queryInfo.isQrScanned()) {
						Handler handler = HiTVGameSDKImpl.getHandler(impl);
						final String str5 = tradeNum;
						final GameQueryOderCallBack gameQueryOderCallBack4 = callback;
						handler.post(new Runnable() {
							public void run() {
								gameQueryOderCallBack4.onOrderPending("qr sacn", str5);
							}
						});
					} else {
						// An accepted reply that matches none of the known states is reported as
						// failed.
						Handler handler = HiTVGameSDKImpl.getHandler(impl);
						final String str6 = tradeNum;
						final GameQueryOderCallBack gameQueryOderCallBack5 = callback;
						handler.post(new Runnable() {
							public void run() {
								gameQueryOderCallBack5.onFailure("pay fail", str6);
							}
						});
					}
				} else {
					// Covers both a null reply and one whose result is not OK.
					Handler handler = HiTVGameSDKImpl.getHandler(impl);
					final String str7 = tradeNum;
					final GameQueryOderCallBack gameQueryOderCallBack6 = callback;
					handler.post(new Runnable() {
						public void run() {
							gameQueryOderCallBack6.onFailure("query fail", str7);
						}
					});
				}
			}
		}.execute();
	}

	/**
	 * Static bridge used by the poll-policy task that init starts in the background.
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
		// Any error, a missing reply, or a result code other than "0" leaves the Global values
		// unchanged, and the method returns whatever maxRetries already held.
		if (reply != null && reply.getErrorInfo() == null && "0".equals(reply.getResultCode())) {
			int miRetries = reply.getDelay();
			int maxRetries = reply.getInterval();
			int batchSize = reply.getMaxTimes();
			Global.minRetries = miRetries;
			Global.maxRetries = maxRetries;
			Global.batchSize = batchSize;
			Global.initialized = true;
			// The same three values are also cached under the reply's own field names.
			CacheManager.putInt2(Global.application, "interval", maxRetries);
			CacheManager.putInt2(Global.application, "delay", miRetries);
			CacheManager.putInt2(Global.application, "maxTimes", batchSize);
		}
		return Global.maxRetries;
	}

	public static void requestPayUrl(HiTVGameSDKImpl impl, Map map, GameCommonCallBack callBack) {
		// Static bridge used from getPayUrl's background task.
		impl.requestPayUrl(map, callBack);
	}
	
	/**
	 * 根据 Json 参数获取支付短链接
	 */
	public final void requestPayUrl(final Map<String, String> resultMap ,final GameCommonCallBack callBack){
		// A missing map or empty "Json" is answered at once on the caller's thread with code
		// 10002. The two outcomes below go through handler.
		if (resultMap == null || TextUtils.isEmpty(resultMap.get("Json"))) {
			PayLog.print("PAY_SDK2.0", "getPayUrl resultMap is null");
			callBack.onCommonResult("get url fail resultMap is null", 10002);
			return;
		}
		PayLog.print("PAY_SDK2.0", "params get params is not null");
		String json = resultMap.get("Json");
		// The short link is fetched on the thread that called this method, which is the BackTask
		// when it comes from getPayUrl.
		final String payUrl = PaymentDao.getInstance().getShortUrl(json);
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
					// A found link is delivered through onCommonError with the link as the message
					// and code 10000. A failure uses onCommonResult with 10005.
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
		// Both checks answer synchronously, and callBack may be null, as it is when
		// resetOrderIfClosed calls this.
		if (params == null || params.isEmpty()) {
			PayLog.print("PAY_SDK2.0", "restPayState::params no data");
			if (callBack != null) {
				callBack.onCommonResult("params no data",
						10002);
			}
			return;
		}
		// Only the key's presence is checked, so a tradeNum mapped to null passes and is sent as a
		// null outTradeNo.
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
		if (!params.containsKey("orderStatusNeed2Change")) {
			// With no status given, the order is set to "1".
			request.put("orderStatusNeed2Change", "1");
		} else {
			request.put("orderStatusNeed2Change",
					params.get("orderStatusNeed2Change"));
		}
		PayLog.print("PAY_SDK2.0", "restPayState::start");
		new BackTask() {
			@Override
			public void doInBackground() {
				PayStatusBean statusInfo = PaymentDao.getInstance().setPayStatus(request);
				// The reset request is still sent when there is no callback. Only the reporting is
				// skipped.
				if (callBack == null) {
					return;
				}
				if (statusInfo == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onCommonResult("no result",
									10007);
						}
					});
				} else if(statusInfo.resultCode == 0){
					// resultCode 0 is reported through onCommonError with code 10000. No result
					// gives 10007, and any other code gives 10005.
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

	/**
	 * Static bridge used from queryEntrustPay's background task.
	 */
	public static void handleEntrust(HiTVGameSDKImpl impl, EntrustResponse entrustableResponse){
		impl.resetOrderIfClosed(entrustableResponse);
	}
	/**
	 * Keeps the entrust with the highest status, and on ties the first one, because the comparison
	 * is strict. For statuses [1, 4, 2] the status 4 entry is chosen and its parent trade is
	 * reset, while for [1, 2] nothing happens.
	 */
	public final void resetOrderIfClosed(EntrustResponse entrustableResponse){
		try {
		List<UsrEntrust> list = entrustableResponse.userEntrusts.entrusts.list;
		UsrEntrust usrEntrust = null;
		for (UsrEntrust entrust : list) {
			if ((usrEntrust == null) || entrust.getStatus() > usrEntrust.getStatus()) {
				usrEntrust = entrust;
				}
			}
		// An empty list leaves usrEntrust null, and the exception that follows is caught below
		// along with any null in the list chain.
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

	/**
	 * The class compiles with an empty body only if IManagerStateListener has no abstract methods
	 * left to implement.
	 */
	public static class ManagerStateListener implements IManagerStateListener {
	}
}
