package com.zalmevik.hitvgame.sdk.impl;

import com.zalmevik.hitvgame.sdk.callback.GameQueryOderCallBack;

/**
 * Reports "params error" with no order id. Nothing happens when no callback is set.
 */
public class HiTVGameSDKImpl$10 implements Runnable {
    public GameQueryOderCallBack callback;

    @Override // java.lang.Runnable
    public void run() {
        GameQueryOderCallBack gameQueryOderCallBack = callback;
        if (gameQueryOderCallBack != null) {
            gameQueryOderCallBack.onFailure("params error", null);
        }
    }
}
