package com.zalmevik.hitvgame.sdk.service;

/**
 * Pay server reply for an order: resultCode 0 is a good reply, tradeStatus tells the order's state.
 */
public class PayStatusBean {
    public static final int STATUS_WAITING_PAY = 1;
    public static final int STATUS_QR_SCANNED = 2;
    public static final int STATUS_PAID = 3;

    public int resultCode;
    public String errorDesc;
    public int tradeStatus;

    public boolean isResultOk() {
        return resultCode == 0;
    }

    public boolean isPaySuccess() {
        return tradeStatus == STATUS_PAID;
    }

    public boolean isWaitingPay() {
        return tradeStatus == STATUS_WAITING_PAY;
    }

    public boolean isQrScanned() {
        return tradeStatus == STATUS_QR_SCANNED;
    }
}
