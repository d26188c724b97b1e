// Stand-in for the TV vendor's payment server client (a billing service that can't be had): orders stay unpaid,
// no pay link is issued, and only a test's own markPaid call can mark an order paid.
package com.zalmevik.hitvganme.sdk.net;

import android.text.TextUtils;

import com.zalmevik.hitvganme.sdk.net.entrustbean.EntrustResponse;
import com.zalmevik.hitvgame.sdk.service.PayStatusBean;

import java.util.HashMap;
import java.util.Map;

public class PaymentDao {
    public static PaymentDao instance;

    /** outTradeNo to trade status; an order not listed is waiting for payment. */
    public final Map<String, Integer> orders = new HashMap<String, Integer>();

    public static synchronized PaymentDao getInstance() {
        if (instance == null) {
            instance = new PaymentDao();
        }
        return instance;
    }

    public PollPolicyReply getPollPolicy(HashMap<String, String> params) {
        PollPolicyReply reply = new PollPolicyReply();
        reply.errorInfo = new ErrorInfo("NO_PAY_SERVER");
        return reply;
    }

    /** No pay server stands behind this stand-in, so no pay link is issued. */
    public String getShortUrl(String json) {
        return null;
    }

    public PermissionCheckResult checkPayPermission(HashMap<String, String> params) {
        return new PermissionCheckResult();
    }

    public EntrustResponse queryEntrustPay(HashMap<String, String> params) {
        EntrustResponse response = new EntrustResponse();
        response.userEntrusts = new EntrustResponse.UserEntrusts();
        return response;
    }

    /** Sets an order's status; paid can't be set this way. */
    public synchronized PayStatusBean setPayStatus(HashMap<String, String> params) {
        PayStatusBean bean = new PayStatusBean();
        String tradeNo = params.get("outTradeNo");
        int status;
        try {
            status = Integer.parseInt(params.get("orderStatusNeed2Change"));
        } catch (NumberFormatException e) {
            status = -1;
        }
        if (TextUtils.isEmpty(tradeNo) || status < 0 || status == PayStatusBean.STATUS_PAID) {
            bean.resultCode = 1;
            return bean;
        }
        orders.put(tradeNo, status);
        bean.tradeStatus = status;
        return bean;
    }

    public PayStatusBean queryPayStatus(HashMap<String, String> params) {
        return status(params.get("outTradeNo"));
    }

    public PayStatusBean queryEntrustPaid(HashMap<String, String> params) {
        if (TextUtils.isEmpty(params.get("subTradeNo"))) {
            PayStatusBean bean = new PayStatusBean();
            bean.resultCode = 1;
            bean.errorDesc = "subTradeNo is empty";
            return bean;
        }
        return status(params.get("outTradeNo"));
    }

    /** For tests only: the payment of this order went through. */
    public synchronized void markPaid(String outTradeNo) {
        orders.put(outTradeNo, PayStatusBean.STATUS_PAID);
    }

    private synchronized PayStatusBean status(String tradeNo) {
        PayStatusBean bean = new PayStatusBean();
        if (TextUtils.isEmpty(tradeNo)) {
            bean.resultCode = 1;
            bean.errorDesc = "outTradeNo is empty";
            return bean;
        }
        Integer status = orders.get(tradeNo);
        bean.tradeStatus = status == null ? PayStatusBean.STATUS_WAITING_PAY : status;
        return bean;
    }
}
