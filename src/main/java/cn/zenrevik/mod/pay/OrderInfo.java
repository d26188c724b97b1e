/*
 * Mutable holder filled through the setters and read through its public fields; no setter checks
 * its value, so unset strings stay null and ints stay 0.
 */
package cn.zenrevik.mod.pay;

/**
 * Result of an order request or an order state check.
 */
public class OrderInfo {
    public int code;
    public String errmessage;
    public String orderId;
    public int orderState;
    public String qrcode;

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrmessage(String errmessage) {
        this.errmessage = errmessage;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
