package com.zalmevik.hitvgame.sdk.impl;

import android.os.Handler;

import com.zalmevik.hitvgame.sdk.callback.GameCommonCallBack;
import com.zalmevik.hitvgame.sdk.service.BackTask;
import com.zalmevik.hitvgame.sdk.service.PayLog;
import com.zalmevik.hitvganme.sdk.net.PaymentDao;
import com.zalmevik.hitvganme.sdk.net.PermissionCheckResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks pay permission in the background, then requests the pay URL with extraParams on the same
 * background thread.
 */
public class HiTVGameSDKImpl$6 extends BackTask {
    public HiTVGameSDKImpl impl;
    public HashMap params;
    public Map extraParams;
    public GameCommonCallBack callback;

    @Override // com.zalmevik.hitvgame.sdk.service.BackTask
    public void doInBackground() {
        PayLog.debug("PAY_SDK2.0", "checkPermission:::::start!!!");
        final PermissionCheckResult result = PaymentDao.getInstance().checkPayPermission(params);
        // Both failure cases report 10001: either no reply, or a reply with error info, whose
        // error name is appended.
        if (result == null) {
            Handler handler = HiTVGameSDKImpl.getHandler(impl);
            final GameCommonCallBack gameCommonCallBack = callback;
            handler.post(new Runnable() {
                public void run() {
                    gameCommonCallBack.onCommonResult("checkPermission onError no result back",
                            10001);
                }
            });
        } else if (result.getErrorInfo() != null) {
            Handler handler2 = HiTVGameSDKImpl.getHandler(impl);
            final GameCommonCallBack gameCommonCallBack2 = callback;
            handler2.post(new Runnable() {
                public void run() {
                    gameCommonCallBack2.onCommonResult(new StringBuilder("checkPermission onError:")
                            .append(result.getErrorInfo().getErrorName()).toString(), 10001);
                }
            });
        } else {
            // Called directly, not posted. requestPayUrl posts its own results, but its empty-Json
            // check calls the callback here on the background thread.
            HiTVGameSDKImpl.requestPayUrl(impl, extraParams, callback);
        }
    }
}
