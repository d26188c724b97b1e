/*
 * Reports download speed in kilobytes per second from the difference between two readings of the
 * received-byte counter. getSpeed keeps the previous reading and time in fields, so it has to be
 * called repeatedly, as NetSpeedTimer does. For example, 1500 kB now against 1000 kB read 500 ms
 * earlier gives 500 * 1000 / 500 = 1000 kb/s.
 */
package com.priterel.kuwo.utils;

import android.net.TrafficStats;

public class NetSpeed {
    public long lastTime = 0;
    public long lastBytes = 0;

    public String getSpeed(int uid) {
        long kb = getRxKilobytes(uid);
        long now = System.currentTimeMillis();

        long diff = kb - lastBytes;
        long duration = now - lastTime;
        // A zero or negative interval keeps the old reading and reports nothing; an unchanged
        // counter also yields an empty string.
        if (duration > 0) {
            diff = diff * 1000 / duration;
            lastTime = now;
            lastBytes = kb;
        }
        else{
            diff=0;
        }

        String str = "";
        if(diff != 0) {
            str = String.valueOf(diff) + " kb/s";
        }
        return str;
    }

    public long getRxKilobytes(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        // The uid reading only decides support. The value returned is the total for the whole
        // device in whole kilobytes, or 0 when per-uid counting is unsupported.
        return (bytes == TrafficStats.UNSUPPORTED) ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }
}
