/*
 * get and post both run one blocking routine that opens an HttpURLConnection with 15-second
 * connect and read timeouts. It writes a UTF-8 form body only when one is given, which also makes
 * the call a POST, and reads the whole answer as UTF-8 text.
 */
package com.obrilor.sdk.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls of the SDK; each returns the body text, or null when the call fails.
 */
public final class HttpClient2 {
    public static final int TIMEOUT_MS = 15000;

    public static String get(String url) {
        return request(url, null);
    }

    public static String post(String url, String formBody) {
        return request(url, formBody);
    }

    private static String request(String url, String formBody) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (formBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                os.write(formBody.getBytes("UTF-8"));
                os.close();
            }
            // Only status 200 yields a body; any other code, including other 2xx codes, returns
            // null just as an exception does.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; a blocking read into a non-empty buffer
            // returns at least one byte, so 0 does not occur here.
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            is.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
