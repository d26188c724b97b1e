package com.obrilor.sdk.internal.model;

/**
 * Raw result of one server call: the HTTP-level code and the body text.
 */
public final class RawResponse {
    public int retCode;
    public String body;
}
