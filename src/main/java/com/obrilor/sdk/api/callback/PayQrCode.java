/*
 * Serializable value pairing an app order code with its payment URL; it is built from the two
 * strings or copied field by field from another instance.
 */
package com.obrilor.sdk.api.callback;

import java.io.Serializable;

/**
 * <p/>
 * 二维码信息
 */
public class PayQrCode implements Serializable {

    /**
     * <p/>
     * 序列化对象，版本ID
     */
    public static final long serialVersionUID = -4602542302424921832L;

    public String appOrderCode;
    public String payUrl;


    /**
     * Copies both references from the given code, so a null argument throws NullPointerException.
     */
    public PayQrCode(PayQrCode qrCode){
        appOrderCode = qrCode.appOrderCode;
        payUrl = qrCode.payUrl;
    };

    /**
     * @param appOrderCode 应用订单号
     * @param payUrl 支付URL
     */
    public PayQrCode(final String appOrderCode, final String payUrl) {
        this.appOrderCode = appOrderCode;
        this.payUrl = payUrl;
    }

    /**
     * @return the appOrderCode
     */
    public String getAppOrderCode() {
        return appOrderCode;
    }

    /**
     * @return the payUrl
     */
    public String getURL() {
        return payUrl;
    }

}
