package com.priterel.kuwo.utils;

/**
 * Answer of an OKUtils request: the code (the body's "code" when it has one, else the HTTP status,
 * -1 when no answer came), the whole body as data, and the body's "msg" or the failure text.
 */
public class HttpResult {
    public int code;
    public Object data;
    public String message;

    public HttpResult(int code, Object data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
