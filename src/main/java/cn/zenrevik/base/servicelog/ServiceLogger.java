/*
 * Runs one background Looper thread whose Handler handles all log traffic in order. New events are
 * uploaded or, if that fails, stored offline; stored files are retried and deleted once sent;
 * expired files are cleaned up. submitLog and uploadPending post messages to that Handler, which
 * exists only after the thread's run() has begun, so anything submitted before then is refused. A
 * check message repeats every ten minutes and also fires when Wi-Fi connects, flushing stored logs
 * whenever the network is up.
 */
package cn.zenrevik.base.servicelog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.stat.event.KeyValueRecord;
import cn.zenrevik.base.stat.event.LogRecord;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.log.DebugLog;

import java.util.List;

public class ServiceLogger {
    /**
     * The single shared worker: start2 starts it, and every helper below reaches its Handler
     * through this field.
     */
    public static ServiceLogThread logThread = new ServiceLogThread();

    public static class ServiceLogThread extends Thread {
        public Handler handler = null;

        /**
         * True from the start of run() until Looper.loop() returns; start() consults it to skip a
         * restart.
         */
        public boolean running = false;

        public static Handler getHandler(ServiceLogThread thread){
            return thread.handler;
        }

        @Override
        public void run() {
            running = true;
            // Looper.prepare must come before the Handler, because the Handler binds to the
            // current thread's Looper; that binding makes every message below run on this thread.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Code -1 cancels queued checks, which stops the ten-minute cycle until
                        // another 3 arrives; the Looper itself keeps running.
                        case -1:
                            DebugLog.logError("ServiceLog", "[" + Thread.currentThread().getName() + "] exit");
                            removeMessages(3);
                            break;
                        case 1:
                            DebugLog.logError("ServiceLog", "[" + Thread.currentThread().getName() + "] send log");
                            LogRecord record = (LogRecord) msg.obj;
                            // An upload is attempted only when the network is connected; if it is
                            // offline or the upload fails, the record is written to disk for a
                            // later check.
                            boolean isSend = NetworkStateUtil.isConnected() && LogUploader.uploadLog(record);
                            DebugLog.logError("ServiceLog", "isSend: " + isSend);
                            if (!isSend)
                                OfflineLogStore.saveLog(record);
                            break;
                        case 2:
                            DebugLog.logError("ServiceLog", "[" + Thread.currentThread().getName() + "] send offline log");
                            List<KeyValueRecord> records = (List<KeyValueRecord>) (msg.obj);
                            if (records != null)
                                for (KeyValueRecord rcd : records) {
                                    // Each stored record is deleted only after its upload
                                    // succeeds, so failed records stay on disk and are loaded
                                    // again by the next check.
                                    boolean isOfflineSend = NetworkStateUtil.isConnected() && LogUploader.uploadLog(rcd);
                                    DebugLog.logError("ServiceLog", "isOfflineSend: " + isOfflineSend);
                                    if (isOfflineSend)
                                        OfflineLogStore.deleteLog(rcd);
                                }
                            break;
                        case 3:
                            DebugLog.logError("ServiceLog", "[" + Thread.currentThread().getName() + "] check");
                            if (NetworkStateUtil.isConnected()) {
                                flush();
                            }
                            // Clearing queued checks before rescheduling keeps at most one delayed
                            // check pending, even when the network observer also sends 3; a Wi-Fi
                            // trigger at minute 4 restarts the ten-minute delay from that point.
                            removeMessages(3);
                            ServiceLogThread.getHandler(ServiceLogThread.this).sendEmptyMessageDelayed(3, 10 * 60 * 1000);
                            break;
                        case 4:
                            DebugLog.logError("ServiceLog", "[" + Thread.currentThread().getName() + "] clean");
                            OfflineLogStore.clearExpired();
                            break;
                    }
                }
            };
            // Queues one immediate check and one cleanup, so stored logs are retried and expired
            // files removed as soon as the thread starts.
            handler.sendEmptyMessage(3);
            handler.sendEmptyMessage(4);
            Looper.loop();
            running = false;
        }

        @Override
        public synchronized void start() {
            // The running flag becomes true only once run() begins. A second Thread.start throws
            // IllegalThreadStateException, which ServiceLogger.start2 swallows.
            if (!ServiceLogger.getLogThread().running)
                super.start();
            else
                KuwoLog.info("ServiceLogThread", "Thread is running");
        }

        public ServiceLogThread() {
            super("ServiceLogThread");
        }

    }

    /**
     * Only a Wi-Fi connection triggers an immediate check, and the trigger is ignored while the
     * Handler does not yet exist.
     */
    public static AppObserver networkObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean wifiConnected, boolean networkAvailable) {
            super.IAppObserver_NetworkStateChanged(wifiConnected, networkAvailable);
            if (wifiConnected) {
                if (ServiceLogThread.getHandler(getLogThread()) != null)
                    ServiceLogThread.getHandler(getLogThread()).sendEmptyMessage(3);
            }
        }
    };

    /**
     * Exceptions from starting the thread are ignored, and the network observer is registered on
     * every call.
     */
    public static void start2() {
        try {
            logThread.start();
        } catch (Exception ignored) {

        }

        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, networkObserver);
    }

    public static ServiceLogThread getLogThread() {
        return logThread;
    }

    public static void flush() {
        uploadPending();
    }

    /**
     * Files are listed and read on the calling thread; only the upload is handed to the worker, as
     * message 2. Nothing is posted when no files are pending, when the Handler is missing, or when
     * nothing could be read.
     */
    public static void uploadPending() {
        if (OfflineLogStore.hasPendingLogs() && ServiceLogThread.getHandler(logThread) != null) {
            List<KeyValueRecord> records = OfflineLogStore.loadPendingLogs();
            if (records != null) {
                Message msg = ServiceLogThread.getHandler(logThread).obtainMessage();
                msg.what = 2;
                msg.obj = records;
                ServiceLogThread.getHandler(logThread).sendMessage(msg);
            }
        }
    }

    /**
     * Returns true once the record is queued, not once it is uploaded; false means the Handler
     * does not exist yet and the record is dropped.
     */
    public static boolean submitLog(LogRecord record) {
        if (ServiceLogThread.getHandler(logThread) != null) {
            Message msg = ServiceLogThread.getHandler(logThread).obtainMessage();
            msg.what = 1;
            msg.obj = record;
            ServiceLogThread.getHandler(logThread).sendMessage(msg);
            return true;
        }
        return false;
    }

}
