/*
 * Builds a GET request whose query parameters gather in a map and are handed with the URL to
 * url(url, params) when execute runs. buildRequest does not call super, so the URL is set only
 * through that call.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class QueryBuilder<T extends QueryBuilder<?>> extends HttpRequestBuilder<T> {

    public Map<String,String> params=new HashMap<>();

    public QueryBuilder(HiHttpClient client) {
        super(client);
    }

    public T addParams(Map<String,String> params){
        // putAll lets a later value replace an earlier one for the same key, as addParam does one
        // key at a time.
        this.params.putAll(params);
        return self();
    }

    public T addParam(String key ,String value){
        this.params.put(key,value);
        return self();
    }

    @Override
    public void buildRequest(HiRequest.Builder builder) {
        builder.get();
        builder.url(url,params);
    }


}
