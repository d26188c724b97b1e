package com.zalmevik.hitvganme.sdk.net.entrustbean;

/**
 * One entrust (auto-renew) contract of the user; status 4 is a closed one.
 */
public class UsrEntrust {
    public int status;
    public String outParentTradeNo;

    public int getStatus() {
        return status;
    }

    public String getOutParentTradeNo() {
        return outParentTradeNo;
    }
}
