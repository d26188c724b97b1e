package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

/**
 * Holds the one HTTP client the library's callers share.
 */
public class HttpManager {
    public static HiHttpClient client;

    public static synchronized HiHttpClient getClient() {
        if (client == null) {
            client = new HiHttpClient();
        }
        return client;
    }
}
