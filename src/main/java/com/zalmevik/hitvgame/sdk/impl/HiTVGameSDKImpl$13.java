package com.zalmevik.hitvgame.sdk.impl;

import android.os.Handler;

import com.zalmevik.hitvgame.sdk.callback.GameQueryOderCallBack;
import com.zalmevik.hitvgame.sdk.service.BackTask;
import com.zalmevik.hitvgame.sdk.service.PayLog;
import com.zalmevik.hitvgame.sdk.service.PayStatusBean;
import com.zalmevik.hitvganme.sdk.net.PaymentDao;

import java.util.HashMap;

/**
 * Queries one order off the main thread and posts the outcome to the SDK handler. queryType 3
 * queries an entrust payment and also sends subTradeNum; any other type sends tradeNum only.
 */
public class HiTVGameSDKImpl$13 extends BackTask {
    public HiTVGameSDKImpl impl;
    public int queryType;
    public String tradeNum;
    public String subTradeNum;
    public GameQueryOderCallBack callback;

    @Override // com.zalmevik.hitvgame.sdk.service.BackTask
    public void doInBackground() {
        PayStatusBean queryInfo = null;
        HashMap<String, String> params = new HashMap<>();
        if (queryType == 3) {
            params.put("outTradeNo", tradeNum);
            params.put("subTradeNo", subTradeNum);
            queryInfo = PaymentDao.getInstance().queryEntrustPaid(params);
        } else {
            params.put("outTradeNo", tradeNum);
            queryInfo = PaymentDao.getInstance().queryPayStatus(params);
        }
        // An error description takes priority over every status flag.
        if (queryInfo != null && queryInfo.errorDesc != null) {
            final String errorDesc = queryInfo.errorDesc;
            PayLog.debug("PAY_SDK2.0", "pay fail error:" + errorDesc + "," + tradeNum);
            Handler handler = HiTVGameSDKImpl.getHandler(impl);
            final String str = errorDesc;
            final String str2 = tradeNum;
            final GameQueryOderCallBack gameQueryOderCallBack = callback;
            handler.post(new Runnable() {
                public void run() {
                    if (gameQueryOderCallBack != null) {
                        gameQueryOderCallBack.onFailure("pay fail:" + str, str2);
                    }
                }
            });
        } else if (queryInfo != null && queryInfo.isResultOk()) {
            // The flags are checked in order: paid, waiting, scanned; the first true one picks the
            // callback. callback must be non-null from here on, since these runnables call it
            // without a check.
            if (queryInfo.isPaySuccess()) {
                PayLog.debug("PAY_SDK2.0", "pay success:" + tradeNum);
                Handler handler = HiTVGameSDKImpl.getHandler(impl);
                final String str3 = tradeNum;
                final GameQueryOderCallBack gameQueryOderCallBack2 = callback;
                handler.post(new Runnable() {
                    public void run() {
                        gameQueryOderCallBack2.onOrderRefunded("pay success", str3);
                    }
                });
            } else if (queryInfo.isWaitingPay()) {
                Handler handler = HiTVGameSDKImpl.getHandler(impl);
                final String str4 = tradeNum;
                final GameQueryOderCallBack gameQueryOderCallBack3 = callback;
                handler.post(new Runnable() {
                    public void run() {
                        gameQueryOderCallBack3.onOrderPaid("pay wailt", str4);
                    }
                });
            } else if (queryInfo.isQrScanned()) {
                Handler handler = HiTVGameSDKImpl.getHandler(impl);
                final String str5 = tradeNum;
                final GameQueryOderCallBack gameQueryOderCallBack4 = callback;
                handler.post(new Runnable() {
                    public void run() {
                        gameQueryOderCallBack4.onOrderClosed("qr sacn", str5);
                    }
                });
            } else {
                Handler handler = HiTVGameSDKImpl.getHandler(impl);
                final String str6 = tradeNum;
                final GameQueryOderCallBack gameQueryOderCallBack5 = callback;
                handler.post(new Runnable() {
                    public void run() {
                        gameQueryOderCallBack5.onFailure("pay fail", str6);
                    }
                });
            }
        }
    }
}
