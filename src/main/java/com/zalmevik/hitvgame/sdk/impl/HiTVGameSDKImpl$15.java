package com.zalmevik.hitvgame.sdk.impl;

import com.zalmevik.hitvgame.sdk.callback.GameQueryOderCallBack;

/**
 * Reports that params and callback are required. It still checks the callback for null before
 * calling it.
 */
public class HiTVGameSDKImpl$15 implements Runnable {
    public GameQueryOderCallBack callback;

    @Override // java.lang.Runnable
    public void run() {
        GameQueryOderCallBack gameQueryOderCallBack = callback;
        if (gameQueryOderCallBack != null) {
            gameQueryOderCallBack.onFailure("params and  callBack not be null", null);
        }
    }
}
