/*
 * Payment outcome callbacks, each with an info string and a placement id.
 */
package com.zalmevik.hitvgame.sdk.callback;

public interface GamePayCallBack {
    void onPaySuccess(String info, int placementId);

    void onPayFail(String info, int placementId);

    void onPayCancel(String info, int placementId);

    void onPayPending(String info, int placementId);
}
