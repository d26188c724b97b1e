package com.zalmevik.hitvgame.sdk.impl;

import android.app.ActivityManager;

import com.zalmevik.hitvgame.sdk.global.Global;
import com.zalmevik.hitvgame.sdk.util.Utils;

import java.util.HashMap;

/**
 * Runs only when baspService is set. It uploads a usage log, then kills background processes of
 * this package.
 */
public class HiTVGameSDKImpl$4 implements Runnable {

    @Override // java.lang.Runnable
    public void run() {
        if (Global.baspService != null) {
            // timeStamp is in seconds. For example, 125000 ms now is 125 s; with a timeStamp of
            // 100 the duration is "25".
            long timeDiff = (System.currentTimeMillis() / 1000) - Global.timeStamp;
            HashMap<String, String> map = new HashMap<>();
            map.put("packageName", Global.appContext.getPackageName());
            map.put("duration", new StringBuilder(String.valueOf(timeDiff)).toString());
            map.put("logType", "1");
            map.put("devicemsg", Utils.getProductInfo());
            // signonReplyInfo must already be set here.
            map.put("token", Global.signonReplyInfo.getToken());
            Global.baspService.uploadLog(map);
            ((ActivityManager) Global.appContext.getSystemService("activity")).killBackgroundProcesses(Global.appContext.getPackageName());
        }
    }
}
