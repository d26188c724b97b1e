package com.zalmevik.hitvganme.sdk.net;

/**
 * Error part of a pay server reply; its absence means the call went through.
 */
public class ErrorInfo {
    public String errorName;

    public ErrorInfo(String errorName) {
        this.errorName = errorName;
    }

    public String getErrorName() {
        return errorName;
    }
}
