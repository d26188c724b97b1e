package com.zalmevik.hitvgame.sdk.impl;

import com.zalmevik.hitvgame.sdk.callback.GameQueryOderCallBack;

/**
 * A too-frequent query is reported as pending, not failed, with the order id. A null callback is
 * skipped.
 */
public class HiTVGameSDKImpl$12 implements Runnable {
    public GameQueryOderCallBack callback;
    public String orderId;

    @Override // java.lang.Runnable
    public void run() {
        GameQueryOderCallBack gameQueryOderCallBack = callback;
        if (gameQueryOderCallBack != null) {
            gameQueryOderCallBack.onOrderPending(" OrderQurey too Frequently", orderId);
        }
    }
}
