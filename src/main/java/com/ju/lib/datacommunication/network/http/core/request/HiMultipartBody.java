/*
 * Exposes an OkHttp MultipartBody.Builder set to the form type; parts are added through the public
 * builder field before build() is called.
 */
package com.ju.lib.datacommunication.network.http.core.request;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A multipart form body.
 */
public class HiMultipartBody {

    public static class Builder {
        public final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public RequestBody build() {
            return builder.build();
        }
    }
}
