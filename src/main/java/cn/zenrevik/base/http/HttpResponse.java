package cn.zenrevik.base.http;

import java.io.UnsupportedEncodingException;

/**
 * Result of an HttpRequest. Callers read it under several names: code and statusCode hold the HTTP
 * status (-1 when no answer came), data, content and body the received bytes, and message, msg,
 * errorMessage, errorDescription and errorDescribe the error text.
 */
public class HttpResponse {
    public String url;
    public String redirectUrl;
    public int code = -1;
    public int statusCode = -1;
    public byte[] data;
    public byte[] content;
    public byte[] body;
    public String message;
    public String msg;
    public String errorMessage;
    public String errorDescription;
    public String errorDescribe;
    /** Content type of the answer. */
    public String detail;
    /** Bytes written to the file of a download, as text. */
    public String extra;

    void setCode(int code) {
        this.code = code;
        this.statusCode = code;
    }

    void setData(byte[] data) {
        this.data = data;
        this.content = data;
        this.body = data;
    }

    void setError(String text) {
        this.message = text;
        this.msg = text;
        this.errorMessage = text;
        this.errorDescription = text;
        this.errorDescribe = text;
    }

    public boolean isOk() {
        return code >= 200 && code < 300;
    }

    public boolean isSuccess() {
        return isOk();
    }

    public String getError() {
        return errorMessage;
    }

    /** The received bytes as UTF-8 text, or null without any. */
    public String dataToString() {
        return dataToString("utf-8");
    }

    String dataToString(String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public String getDataString() {
        return dataToString();
    }

    public String getBody() {
        return dataToString();
    }

    public String getContent() {
        return dataToString();
    }
}
