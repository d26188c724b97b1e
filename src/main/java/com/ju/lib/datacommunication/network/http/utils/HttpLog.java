/*
 * Writes a message to the Android log at debug level under the given tag.
 */
package com.ju.lib.datacommunication.network.http.utils;

import android.util.Log;

public class HttpLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
