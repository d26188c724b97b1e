/*
 * SDKActivity runs one SDK flow, chosen by the REQUEST extra of the intent that started it.
 * onResume reads that extra and starts one of four flows: login in the account app, payment in the
 * payment app, bind phone, or showing an ad for three seconds. The results of the other apps come
 * back in onActivityResult. It turns each result into a GameCallBack call on the matching callback
 * held in Global, then closes itself. It shares state with the other SDK code only through
 * Global's static fields.
 */
package com.zalmevik.hitvgame.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalmevik.hitvgame.sdk.Constant;
import com.zalmevik.hitvgame.sdk.callback.GameCallBack;
import com.zalmevik.hitvgame.sdk.global.Global;
import com.zalmevik.hitvgame.sdk.service.PayLog;
import com.zalmevik.hitvgame.sdk.service.TokenManager;
import com.zalmevik.hitvgame.sdk.util.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SDKActivity extends Activity {
	
	/**
	 * Keeps the launching intent. Its extras choose the flow, and for payment they are all passed
	 * on to the payment app.
	 */
	public Intent requestIntent;

	/**
	 * Stops the market page from opening more than once for this activity instance when onResume
	 * runs again.
	 */
	private boolean marketOpened;


    /**
	 * start common layout
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getResourceId("common_layout", "layout"));
		requestIntent = getIntent();
		PayLog.debug(Constant.TAG, "SDKActivity ::onCreate!!!");
	}

	@Override
	public void onResume() {
		super.onResume();
		PayLog.debug(Constant.TAG, "SDKActivity ::onResume!!!");
		// The default of 0 matches no case, so no flow starts.
		int requestValue = requestIntent.getIntExtra(Constant.REQUEST, 0);
		PayLog.debug(Constant.TAG, "SDKActivity ::REQUEST:" + requestValue);
		switch (requestValue) {
			case Constant.REQUEST_LOGIN:
				toLogin();
				break;
			case Constant.REQUEST_PAY:
				startPay();
				break;
			case Constant.REQUEST_AD:
				showAd();
				break;
			case Constant.BIND_PHONE:
				launchSecurityActivity();
				break;
		}
	}

	/**
	 * show security activity
	 */
	public final void launchSecurityActivity() {
		Intent intent = new Intent();
		intent.setAction("com.ju.my.ui.SecurityActivity");
		// The result comes back in onActivityResult under BIND_PHONE.
		startActivityForResult(intent, Constant.BIND_PHONE);
	}


	/**
	 * to show buy dialog
	 */
	public final void startPay() {
		PayLog.debug(Constant.TAG, "SDKActivity ::startPay!!!");
		if(Utils.isPackageInstalled(Global.paymentPackage)){

			Intent intent = new Intent();
			intent.setAction("com.zalmevik.hitv.payment.QC");
			intent.setPackage(Global.paymentPackage);
			// Every extra from the game is passed on, including REQUEST.
			intent.putExtras(requestIntent.getExtras());
			startActivityForResult(intent, Constant.REQUEST_PAY);
		}else if(!marketOpened){
			marketOpened = true;
			Utils.openMarketDetails(Global.paymentPackage);
		}

	}


	public final void showAd() {
		PayLog.debug(Constant.TAG, "SDKActivity ::showAd!!!");
		String adFilePath = requestIntent.getStringExtra("adFilePath");
		ImageView content = (ImageView) findViewById(Utils.getResourceId("imageView", "id"));
		try {
			// If loading fails, the image stays empty, but the timer below still closes the
			// activity.
			content.setImageBitmap(Utils.loadBitmap(adFilePath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		//set timer task for finish activity
		final Timer timer = new Timer();
		// The task runs once on the timer's own thread after 3000 ms. It cancels the timer so its
		// thread ends, then calls finish.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				finish();
			}
		}, 3000);
	}

	/**
	 * to startActivityForResult, open account activity
	 */
	public final void toLogin() {
		PayLog.debug(Constant.TAG, "SDKActivity ::toLogin!!!");
		// The intent is sent only to the account package, with the app key and secret from Global.
		Intent intent = new Intent("com.zalmevik.hitv.hicloud.account.SIGNON");
		intent.setPackage(Global.hiCloudPackage);
		Bundle bundle = new Bundle();
		bundle.putString("AppKey", Global.appKey);
		bundle.putString("AppSecret", Global.appSecret);
		bundle.putBoolean("isShowHistory", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, Constant.REQUEST_LOGIN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==Constant.REQUEST_PAY){
			//pay callBack
			if(resultCode == Activity.RESULT_OK) {
				// Success needs RESULT_OK and a payResult of "SUCCESS" or "TRADE_SUCCESS". For
				// example, RESULT_OK (-1) with payResult "FAIL" gives onFailure("payFail", -1),
				// and RESULT_CANCELED (0) gives onFailure("payCancel", 0).
				if(data != null && (Constant.SUCCESS.equals(data.getStringExtra("payResult")) ||
						"TRADE_SUCCESS".equals(data.getStringExtra("payResult")))) {
					Bundle bundle = new Bundle();
					bundle.putAll(data.getExtras());
					Global.payCallBack.onSuccess(bundle);
				} else {
					Global.payCallBack.onFailure("payFail", resultCode);
				}
			} else {
				Global.payCallBack.onFailure("payCancel", resultCode);
			}

		}else if(requestCode==Constant.BIND_PHONE){
			PayLog.debug(Constant.TAG, "SDKActivity ::BIND_PHONE!!!" + resultCode);
			if(resultCode == Activity.RESULT_OK) {
				if(Global.bindPhoneCallBack != null) {
					Bundle bundle = new Bundle();
					bundle.putString("Result", Constant.SUCCESS);
					// Customer info is fetched again on a background thread, and the success
					// callback does not wait for it.
					new Thread() {
						@Override
						public void run() {
							TokenManager.getCustomerInfo();
						}
					}.start();
					Global.bindPhoneCallBack.onSuccess(bundle);
				}
			} else {
				GameCallBack bindPhoneCallBack = Global.bindPhoneCallBack;
				if(bindPhoneCallBack != null) {
					bindPhoneCallBack.onFailure(Constant.FAIL, resultCode);
				}
			}
		} else if(requestCode == Constant.REQUEST_LOGIN) {
			/**
			 * login result: wait briefly for the login state, then notify the game
			 */
			PayLog.debug(Constant.TAG, "SDKActivity ::REQUEST_LOGIN!!!" + resultCode);
			// Waits on the main thread while the login state is unknown, at most five sleeps of
			// 200 ms, about one second. An interrupted sleep does not raise the count.
			int sleepCount = 0;
			while(Global.loginState == Constant.LOGIN_STATE_UNKNOW){
				if(sleepCount < 5 ){
					try {
						Thread.sleep(200);
						sleepCount ++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}

			if(Global.loginCallBack!=null){
				// Success needs a true login state and reply info. Otherwise the game gets code
				// TOKEN_FAIL_NO (999). The ids become strings through concatenation.
				if(Global.loginState == Constant.LOGIN_STATE_TRUE && Global.signonReplyInfo!=null){
					PayLog.debug(Constant.TAG, "login ::true!!!");
					Bundle bundle = new Bundle();
					bundle.putString("Token", Global.signonReplyInfo.getToken());
					bundle.putString("Name", Global.signonReplyInfo.getLoginName());
					bundle.putString("CustomerId", Global.signonReplyInfo.getCustomerId() + "");
					bundle.putString("SubscriberId", Global.signonReplyInfo.getSubscriberId() + "");
					Global.loginCallBack.onSuccess(bundle);
				}
				else{
					Global.loginCallBack.onFailure("login fail", Constant.TOKEN_FAIL_NO);
				}
			} else {
				PayLog.debug(Constant.TAG, "loginCallBack is null");
			}
		}
		
		// Runs for every request code, so the activity closes after any result.
		finish();
	}
	
}
