// Stand-in for the TV vendor's BASP usage-log upload service (hicloud library), which can't be had: it writes the log to logcat.
package com.zalmevik.hitv.hicloud.service;

import android.util.Log;

import java.util.HashMap;

public class BaspService {

    public void uploadLog(HashMap<String, String> log) {
        Log.i("BaspService", "uploadLog " + log);
    }
}
