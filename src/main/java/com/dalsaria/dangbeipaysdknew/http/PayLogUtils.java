package com.dalsaria.dangbeipaysdknew.http;

import android.util.Log;

public class PayLogUtils {
    public static final String TAG = "PayLogUtils";

    /**
     * Logs an error of the pay SDK.
     */
    public static void a(String msg) {
        Log.e(TAG, msg);
    }
}
