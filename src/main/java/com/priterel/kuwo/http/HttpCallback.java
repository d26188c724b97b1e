package com.priterel.kuwo.http;

/**
 * Result of an HttpClient call, delivered on the main thread; onFinish follows either outcome.
 */
public interface HttpCallback<T> {
    void onSuccess(T t);

    void onFail(Exception e);

    void onFinish();
}
