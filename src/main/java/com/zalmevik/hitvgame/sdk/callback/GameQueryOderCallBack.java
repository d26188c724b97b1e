package com.zalmevik.hitvgame.sdk.callback;

public interface GameQueryOderCallBack {
    /**
     *
     * means order was paid.
     */
    void onOrderPaid(String productCode ,String orderNo);

    /**
     *
     * means order was refunded.
     */
    void onOrderRefunded(String productCode ,String orderNo);

    /**
     *
     * means order was closed.
     */
    void onOrderClosed(String productCode ,String orderNo);

    /**
     *
     * means there isn't paid or refunded order.
     */
    void onOrderPending(String productCode ,String orderNo);

    /**
     *
     * means query orders failed.
     */
    void onFailure(String errorCode, String errorInfo);
}
