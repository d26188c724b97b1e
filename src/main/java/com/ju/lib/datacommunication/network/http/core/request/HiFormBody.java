/*
 * Gathers parameters into an OkHttp FormBody.Builder and builds a url-encoded RequestBody; each
 * addAll call appends the map's entries in its iteration order, so it can be called more than
 * once.
 */
package com.ju.lib.datacommunication.network.http.core.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A url-encoded form body.
 */
public class HiFormBody {

    public static class Builder {
        public final FormBody.Builder builder = new FormBody.Builder();

        public Builder addAll(Map<String, String> params) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.add(param.getKey(), param.getValue());
            }
            return this;
        }

        public RequestBody build() {
            return builder.build();
        }
    }
}
