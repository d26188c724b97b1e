package com.ju.lib.datacommunication.network.http.core.signature;

import okhttp3.Request;

/**
 * Marks a request before it is sent, the way its server expects.
 */
public interface ISignature {

    Request sign(Request request);
}
