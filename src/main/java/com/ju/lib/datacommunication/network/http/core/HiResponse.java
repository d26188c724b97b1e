/*
 * Holds a status code and a body text that was read beforehand, wrapped in a Body whose string()
 * returns it; a null text leaves body null, so callers check it first, and isSuccessful accepts
 * codes 200 through 299.
 */
package com.ju.lib.datacommunication.network.http.core;

/**
 * An answer with its body already read.
 */
public class HiResponse {
    public final int code;
    public final Body body;

    public HiResponse(int code, String body) {
        this.code = code;
        this.body = body == null ? null : new Body(body);
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        public final String content;

        public Body(String content) {
            this.content = content;
        }

        public String string() {
            return content;
        }
    }
}
