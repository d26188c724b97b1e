package com.zalmevik.hitvgame.sdk.impl;

import com.zalmevik.hitvgame.sdk.callback.GameQueryOderCallBack;

/**
 * Reports "pay fail" with no order id. A null callback is skipped.
 */
public class HiTVGameSDKImpl$14 implements Runnable {
    public GameQueryOderCallBack callback;

    @Override // java.lang.Runnable
    public void run() {
        GameQueryOderCallBack gameQueryOderCallBack = callback;
        if (gameQueryOderCallBack != null) {
            gameQueryOderCallBack.onFailure("pay fail", null);
        }
    }
}
