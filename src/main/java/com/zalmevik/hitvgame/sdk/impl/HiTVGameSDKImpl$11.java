package com.zalmevik.hitvgame.sdk.impl;

import com.zalmevik.hitvgame.sdk.callback.GameQueryOderCallBack;

/**
 * Same as the params-error runnable, but passes orderId with the failure.
 */
public class HiTVGameSDKImpl$11 implements Runnable {
    public GameQueryOderCallBack callback;
    public String orderId;

    @Override // java.lang.Runnable
    public void run() {
        GameQueryOderCallBack gameQueryOderCallBack = callback;
        if (gameQueryOderCallBack != null) {
            gameQueryOderCallBack.onFailure("params error", orderId);
        }
    }
}
