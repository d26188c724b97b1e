package com.ju.lib.datacommunication.network.http.core.signature;

import okhttp3.Request;

/**
 * For servers that answer signed requests in XML: asks for the XML answer.
 */
public class XmlSignature implements ISignature {

    @Override
    public Request sign(Request request) {
        return request.newBuilder().header("Accept", "application/xml").build();
    }
}
