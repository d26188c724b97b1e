package com.ju.lib.datacommunication.network.http.core;

import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP client over OkHttp: start a request with get(), or send a built HiRequest.
 */
public class HiHttpClient {
    public final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public GetBuilder get() {
        return new GetBuilder(this);
    }

    /**
     * Sends the request, signed by its signature if it has one; returns null when no answer came.
     */
    public HiResponse execute(HiRequest request) {
        Request okRequest = request.request;
        if (request.signature != null) {
            okRequest = request.signature.sign(okRequest);
        }
        Response response = null;
        try {
            response = okHttpClient.newCall(okRequest).execute();
            return new HiResponse(response.code(), response.body() == null ? null : response.body().string());
        } catch (IOException e) {
            HttpLog.debug("HiHttpClient", "execute fail:" + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
