/*
 * Thin wrappers over android.util.Log that map debug, print and error to the debug, info and error
 * levels.
 */
package com.zalmevik.hitvgame.sdk.service;

import android.util.Log;

public class PayLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
