/*
 * Receives LogSender results through ObserverCallback. The two-argument form counts real-time
 * sends and, on every third success while not paused, sets paused if KuwoLog.isSenderReady() is
 * true. The one-argument form, used for client log uploads, clears paused and on success calls
 * LogHelper.markClientLogSent.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.unkeep.observer.ObserverCallback;

public class LogSenderObserver implements ObserverCallback {
    public boolean paused = false;
    public long remaining = 3L;
    public long resetThreshold = 3L;

    public long successCount = 0L;
    public long totalCount = 0L;

    @Override
    public void onStateChanged(boolean success, String act) {
        KuwoLog.debug("LogSenderObserver", "[ILogSenderObserver_sendRealtimeLogFinish] act = " + (TextUtils.isEmpty(act) ? "?UNKOWN?" : act) + ", success = " + success);

        totalCount++;
        if (!success) {
            return;
        }
        successCount++;

        // remaining counts down only on successes. Once paused is set, the check stops until a
        // client-upload result clears it.
        remaining--;
        // 每成功发送3次后检查一次
        if (!paused && remaining <= 0L) {
            remaining = resetThreshold;
            if (KuwoLog.isSenderReady()) {
                paused = true;
            }
        }

        if (TextUtils.isEmpty(act)) {
            return;
        }

        if (act.equalsIgnoreCase(LogHelper.TrackType.TT_ACTIVATE.name())) {
        }
    }

    @Override
    public void onStateChanged(boolean success) {
        KuwoLog.debug("LogSenderObserver", "[ILogSenderObserver_sendClientLogFinish] success = " + success);
        this.paused = false;
        if (!success) {
            return;
        }

        LogHelper.markClientLogSent();
    }
}
