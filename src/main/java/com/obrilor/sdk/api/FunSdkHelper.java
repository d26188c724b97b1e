/*
 * Entry point of the pay SDK, kept as one lazily created shared instance. init must come first: it
 * stores the application context here and in SdkSession, then runs KeyFetchTask, whose success
 * saves the response data as SdkSession's appKey. pay opens BaseActivity with the order and parks
 * the order and its callback in PendingPayOrder. reportPaymentStatus announces the outcome by
 * broadcast and records a tracking event.
 */
package com.obrilor.sdk.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.internal.PendingPayOrder;
import com.obrilor.sdk.internal.model.response.LoginResponse;
import com.obrilor.sdk.internal.task.KeyFetchTask;
import com.obrilor.sdk.internal.task.SdkSession;
import com.obrilor.sdk.internal.ui.BaseActivity;
import com.obrilor.sdk.internal.util.EventTracker;

public class FunSdkHelper {

    /**
     * A zero-length array used only as the monitor for getInstance.
     */
    public static final byte[] LOCK = new byte[0];
    public static FunSdkHelper instance;
    public Context context;

    public static FunSdkHelper getInstance() {
        // Creation happens under the lock, so concurrent first calls share one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new FunSdkHelper();
            }
        }
        return instance;
    }

    /**
     * Starts the SDK: fetches this app's key from the pay server in the background and tells
     * initCallback how that went.
     */
    public void init(Context context, final IFunInitCallback initCallback) {
        // The application context is kept instead of the caller's, so no Activity is held;
        // startPayActivity and the broadcasts later use it.
        this.context = context.getApplicationContext();
        SdkSession.getInstance().context = this.context;
        new KeyFetchTask(this.context, new IRequestCallback<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse loginResponse) {
                SdkSession.getInstance().appKey = loginResponse.data;
                IFunInitCallback callback = initCallback;
                if (callback != null) {
                    callback.onInitSuccess(null);
                }
            }

            @Override
            public void onError(int code, String message) {
                IFunInitCallback callback = initCallback;
                if (callback != null) {
                    callback.onInitError(code, message);
                }
            }
        }).execute();
    }

    public void pay(final PayOrderData payOrderData, final IFunPayOrderCallback payOrderCallback) {
        // A null order is rejected with code -1005 and a null message, and no activity is started.
        if (payOrderData == null) {
            if (payOrderCallback != null) {
                payOrderCallback.onError(-1005, null);
            }
        } else {
            // PendingPayOrder is a single shared slot, so a second pay call replaces the order and
            // callback of the first.
            startPayActivity(payOrderData, true);
            PendingPayOrder pendingPayOrder = PendingPayOrder.INSTANCE;
            pendingPayOrder.payOrderData = payOrderData;
            pendingPayOrder.payOrderCallback = payOrderCallback;
        }
    }

    /**
     * context stays null until init runs, so this method and the broadcast both need init first.
     */
    public final void startPayActivity(final PayOrderData payOrderData, boolean isAccountPay) {
        Intent intent = new Intent(this.context, BaseActivity.class);
        intent.putExtra("isAccountPay", isAccountPay);
        intent.putExtra("data", payOrderData);
        intent.putExtra("op", "pay");
        // Required because context is the application context rather than an Activity, and
        // starting an activity from a non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    public final void sendPayResultBroadcast(boolean result) {
        // Receivers get the outcome as the boolean extra "result".
        Intent intent = new Intent("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        intent.putExtra("result", result);
        this.context.sendBroadcast(intent);
    }

    /**
     * Broadcasts first, then logs a setting_payment event whose fields differ only in status: 1 on
     * success and 2 on failure.
     */
    public void reportPaymentStatus(boolean success) {
        sendPayResultBroadcast(success);
        if (success) {
            Context context = this.context;
            ContentValues contentValues = new ContentValues();
            contentValues.put("click_type", 3);
            contentValues.put("opera_type", 10);
            contentValues.put("user_id", "");
            contentValues.put("status", 1);
            EventTracker.track(context, "setting_payment", contentValues);
            return;
        }
        Context context2 = this.context;
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("click_type", 3);
        contentValues2.put("opera_type", 10);
        contentValues2.put("user_id", "");
        contentValues2.put("status", 2);
        EventTracker.track(context2, "setting_payment", contentValues2);
    }

}
