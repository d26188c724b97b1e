/*
 * Connects to the service registered as "pingwanservice" and relays ping result codes to local
 * PingListener objects. PingWanListener is a Binder callback stub that wraps each incoming result
 * code in a Message, using the what field. A Handler on a dedicated HandlerThread delivers each
 * code to every listener in list order.
 */
package com.dravazo.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ServiceManager;

import java.util.ArrayList;

public class PingManagerService {

    /**
     * This field is static, so each new PingManagerService replaces the connection seen by all
     * instances.
     */
    public static IPingWanService pingWanService;
    public ArrayList<PingListener> listeners = new ArrayList<>();
    public HandlerThread handlerThread = new HandlerThread("PingHandler_thread");

    public PingManagerService() {
        // The lookup can give null when no service is registered under that name, in which case
        // asInterface also returns null.
        pingWanService = IPingWanService.Stub.asInterface(ServiceManager.getService("pingwanservice"));
        if (pingWanService == null) {
            String message = "----------------mPingWanService = " + pingWanService;
        }
        // The thread is started before getLooper, because getLooper returns null for a thread that
        // is not yet alive.
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // This runs on the handler thread and re-reads the list size on each pass, so
                // listeners appended mid-delivery receive the current code.
                for (int i = 0; i < PingManagerService.getListeners(PingManagerService.this).size(); i++) {
                    ((PingListener) PingManagerService.getListeners(PingManagerService.this).get(i)).onPing(msg.what);
                }
            }
        };
    }

    public static ArrayList getListeners(PingManagerService service) {
        return service.listeners;
    }

    public class PingWanListener extends IPingWanListener.Stub {
        public Handler handler;

        @Override
        public void onPingResult(int code) {
            // Codes that arrive while handler is null are dropped rather than queued.
            if (handler != null) {
                Message message = Message.obtain();
                message.what = code;
                handler.sendMessage(message);
            }
        }
    }
}
