/*
 * Receives the result of one pay-order request for a PayQrFragment. It turns that result into view
 * changes, a report to the pending SDK callback and a tracking event. View work is posted with
 * runOnUiThread, so either method may be called from a background thread. Both return early when
 * the fragment has no activity, which skips the callback and the tracking too.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.obrilor.sdk.api.IRequestCallback;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.PayQrCode;
import com.obrilor.sdk.internal.PendingPayOrder;
import com.obrilor.sdk.internal.model.response.PayQrResponse;
import com.obrilor.sdk.internal.util.EventTracker;

public final class PayOrderCallback implements IRequestCallback {
    public final PayQrFragment fragment;

    public PayOrderCallback(PayQrFragment payQrFragment) {
        this.fragment = payQrFragment;
    }

    @Override
    public final void onError(int type, String msg) {
        String message = "getPayOrder(), onFailure(), errCode=" + type + ", msg=" + msg;
        final Activity activity = this.fragment.getActivity();
        if (activity == null) {
            return;
        }

        // The failure path hides loading and the QR views and shows the reload view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                fragment.setLoadingVisible(false);
                fragment.hideQrViews();
                fragment.showErrorView();
            }
        });

        PendingPayOrder pendingPayOrder = PendingPayOrder.INSTANCE;
        IFunPayOrderCallback payOrderCallback = pendingPayOrder.payOrderCallback;
        PayOrderData payOrderData = pendingPayOrder.payOrderData;
        // Only the callback registered for the same app order code receives the error, so a caller
        // waiting on a different order is not told about this failure.
        if (payOrderCallback != null && payOrderData != null && TextUtils.equals(payOrderData.getAppOrderCode(), this.fragment.payOrder.getAppOrderCode())) {
            payOrderCallback.onError(type, msg);
        }

        String accountId = this.fragment.payOrder.getAccountId();
        ContentValues values = new ContentValues();
        // Tracking record for a failed request: status 2 marks failure and err carries the error
        // type. onSuccess sends the same keys with status 1 and no err.
        values.put("click_type", Integer.valueOf(2));
        values.put("opera_type", Integer.valueOf(-1));
        values.put("user_id", accountId);
        values.put("status", Integer.valueOf(2));
        values.put("err", Integer.valueOf(type));
        EventTracker.track(activity, "setting_payment", values);
    }

    @Override
    public final void onSuccess(Object data) {
        // The cast assumes the task always delivers a PayQrResponse. A null payQrCode reaches
        // showQrCode, which shows the error view instead.
        final PayQrCode payQrCode = ((PayQrResponse) data).payQrCode;
        final Activity activity = this.fragment.getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                fragment.showQrCode(payQrCode);
            }
        });
        // notifyPayResult runs at once on this thread, not inside the posted Runnable. The caller
        // therefore hears of success as soon as the QR code is returned, possibly before it is
        // drawn.
        fragment.notifyPayResult();

        String accountId = this.fragment.payOrder.getAccountId();
        ContentValues values = new ContentValues();
        values.put("click_type", Integer.valueOf(2));
        values.put("opera_type", Integer.valueOf(-1));
        values.put("user_id", accountId);
        values.put("status", Integer.valueOf(1));
        EventTracker.track(activity, "setting_payment", values);
    }
}
