package com.zalmevik.hitvgame.sdk.impl;

import android.os.Handler;

import com.zalmevik.hitvgame.sdk.callback.GameQueryEntrustCallBack;
import com.zalmevik.hitvgame.sdk.service.BackTask;
import com.zalmevik.hitvganme.sdk.net.PaymentDao;
import com.zalmevik.hitvganme.sdk.net.entrustbean.EntrustResponse;

import java.util.HashMap;

/**
 * Queries entrust payments in the background. callback must be non-null, since the posted
 * runnables call it without a check.
 */
public class HiTVGameSDKImpl$5 extends BackTask {
    public HiTVGameSDKImpl impl;
    public HashMap params;
    public GameQueryEntrustCallBack callback;

    @Override // com.zalmevik.hitvgame.sdk.service.BackTask
    public void doInBackground() {
        final EntrustResponse entrustResponse = PaymentDao.getInstance().queryEntrustPay(params);
        // A null response or missing userEntrusts reports an error and skips the reset step.
        if (entrustResponse == null || entrustResponse.userEntrusts == null) {
            Handler handler = HiTVGameSDKImpl.getHandler(impl);
            final GameQueryEntrustCallBack gameQueryEntrustCallBack = callback;
            handler.post(new Runnable() {
                public void run() {
                    gameQueryEntrustCallBack.onEntrustError("get entrustResponse is null");
                }
            });
            return;
        }
        // Runs before the result is posted, and may reset the parent order when the top status is
        // 4. Its exceptions are caught inside, so the result is still delivered.
        HiTVGameSDKImpl.handleEntrust(impl, entrustResponse);
        Handler handler2 = HiTVGameSDKImpl.getHandler(impl);
        final GameQueryEntrustCallBack gameQueryEntrustCallBack2 = callback;
        handler2.post(new Runnable() {
            public void run() {
                gameQueryEntrustCallBack2.onEntrustResult(entrustResponse);
            }
        });
    }
}
