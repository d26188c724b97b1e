/*
 * Declares no fields or methods; it is an empty public class.
 */
package com.obrilor.sdk.api;

public class ResponseCode {
}
