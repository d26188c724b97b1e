/*
 * Base of the fluent request builders: each setter returns self(), so chained calls keep the
 * subclass type. execute lets buildRequest copy the builder's state into the shared
 * HiRequest.Builder, then hands the built request to the client. Subclasses override buildRequest
 * to add a method and body, calling super for the URL.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

public abstract class HttpRequestBuilder<T extends HttpRequestBuilder<?>> {

    public final HiRequest.Builder requestBuilder=new HiRequest.Builder();

    public String url;
    public HiHttpClient client;

    public HttpRequestBuilder(HiHttpClient client) {
        this.client=client;
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String key ,String value){
        requestBuilder.addHeader(key,value);
        return self();
    }

    public T setSignature(ISignature signature){
        requestBuilder.signature(signature);
        return self();
    }

    public abstract T self();

    public void buildRequest(HiRequest.Builder builder){
        builder.url(url);
    }

    public HiResponse execute(){
        buildRequest(requestBuilder);
        return client.execute(requestBuilder.build());
    }
}
