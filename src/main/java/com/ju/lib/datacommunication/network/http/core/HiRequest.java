/*
 * Wraps an OkHttp Request together with the ISignature meant for it, and offers a Builder that
 * forwards url, header and method calls to an OkHttp Request.Builder while keeping the signature
 * aside. build() hands both over at once; the signature is only carried here and is not applied to
 * the request. The static createBody helpers turn a media type text and a file or a string into a
 * RequestBody.
 */
package com.ju.lib.datacommunication.network.http.core;

import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

import java.io.File;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HiRequest {
    public final Request request;
    public final ISignature signature;

    public HiRequest(Request request, ISignature signature) {
        this.request = request;
        this.signature = signature;
    }

    /**
     * A null mediaType gives a body with no content type; any other text is parsed with
     * MediaType.parse.
     */
    public static RequestBody createBody(String mediaType, File file) {
        return RequestBody.create(mediaType == null ? null : MediaType.parse(mediaType), file);
    }

    public static RequestBody createBody(String mediaType, String content) {
        return RequestBody.create(mediaType == null ? null : MediaType.parse(mediaType), content);
    }

    public static class Builder {
        public final Request.Builder builder = new Request.Builder();
        public ISignature signature;

        public Builder addHeader(String key, String value) {
            builder.addHeader(key, value);
            return this;
        }

        public Builder signature(ISignature signature) {
            this.signature = signature;
            return this;
        }

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        /**
         * Sets the url with params appended as its query.
         */
        public Builder url(String url, Map<String, String> params) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(urlBuilder.build());
            return this;
        }

        public Builder get() {
            builder.get();
            return this;
        }

        public Builder post(RequestBody body) {
            builder.post(body);
            return this;
        }

        /**
         * OkHttp's build throws when no url was set; the signature stays null if signature() was
         * never called.
         */
        public HiRequest build() {
            return new HiRequest(builder.build(), signature);
        }
    }
}
