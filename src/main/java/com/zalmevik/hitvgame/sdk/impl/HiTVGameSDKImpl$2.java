package com.zalmevik.hitvgame.sdk.impl;

import android.os.Bundle;
import android.os.Handler;

import com.zalmevik.hitvgame.sdk.callback.GameCallBack;
import com.zalmevik.hitvgame.sdk.global.Global;
import com.zalmevik.hitvgame.sdk.service.BackTask;
import com.zalmevik.hitvgame.sdk.service.PayLog;
import com.zalmevik.hitvgame.sdk.service.TokenManager;

/**
 * Loads sign-on info in the background and reports it to callback on the SDK handler.
 */
public class HiTVGameSDKImpl$2 extends BackTask {
    public HiTVGameSDKImpl impl;
    public GameCallBack callback;

    @Override // com.zalmevik.hitvgame.sdk.service.BackTask
    public void doInBackground() {
        // Loaded before the check below reads Global.loginState and Global.signonReplyInfo.
        TokenManager.loadSignonInfo();
        // Builds the same bundle setCallBack builds, but delivers it asynchronously. Failure
        // passes code 0.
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
                    // With a null callback the result is dropped.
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
                        gameCallBack.onFailure("login failed", 0);
                    }
                }
            });
        }
    }
}
