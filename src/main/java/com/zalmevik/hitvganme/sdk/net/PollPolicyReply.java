package com.zalmevik.hitvganme.sdk.net;

/**
 * Pay server's polling policy: wait delay, then poll every interval, at most maxTimes.
 */
public class PollPolicyReply {
    public ErrorInfo errorInfo;
    public String resultCode;
    public int delay;
    public int interval;
    public int maxTimes;

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public int getDelay() {
        return delay;
    }

    public int getInterval() {
        return interval;
    }

    public int getMaxTimes() {
        return maxTimes;
    }
}
