/*
 * Serializable success result of a pay order request, pairing the return code and message with the
 * order code and payment URL parsed from the server reply.
 */
package com.obrilor.sdk.internal.model.response;

import com.obrilor.sdk.api.callback.PayQrCode;

import java.io.Serializable;

public final class PayQrResponse implements Serializable {

    public int retCode;

    public String message;

    public PayQrCode payQrCode;

    public PayQrResponse(int retCode,String message, PayQrCode payQrCode){
        this.retCode = retCode;
        this.message = message;
        this.payQrCode = payQrCode;
    }

    @Override
    public final String toString() {
        return "LoginResponse: [retCode="+this.retCode+""+this.message+", payQrCode="+this.payQrCode+"]";
    }
}
