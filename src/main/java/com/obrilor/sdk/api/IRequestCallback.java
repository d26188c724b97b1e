/*
 * Two-way result callback: onError receives a code and a message, and onSuccess receives the typed
 * result.
 */
package com.obrilor.sdk.api;

public interface IRequestCallback<T> {
    void onError(int code, String message);
    void onSuccess(T result);
}
