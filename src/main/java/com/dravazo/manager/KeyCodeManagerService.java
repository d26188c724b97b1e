/*
 * Relays key codes to local KeyCodeListener objects through a dedicated HandlerThread.
 * KeyCodeTListener is a Binder callback stub: each onKeyCode it receives becomes a Message whose
 * what field holds the code. That message goes to its handler. The handler's handleMessage runs on
 * the background thread and passes the code to every registered listener in list order.
 */
package com.dravazo.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ServiceManager;

import java.util.ArrayList;

public class KeyCodeManagerService {

    /**
     * This is a plain ArrayList without locking, and handleMessage reads it on the handler thread.
     */
    public ArrayList<KeyCodeListener> listeners = new ArrayList<>();
    public HandlerThread handlerThread = new HandlerThread("KeyCodeHandler_thread");

    public KeyCodeManagerService() {
        IKeyCodeService.Stub.asInterface(ServiceManager.getService("KeyCodeService"));
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The size is re-read on every pass, so a listener appended during delivery is
                // also called for the current code.
                for (int i = 0; i < KeyCodeManagerService.getListeners(KeyCodeManagerService.this).size(); i++) {
                    ((KeyCodeListener) KeyCodeManagerService.getListeners(KeyCodeManagerService.this).get(i)).onKeyCode(msg.what);
                }
            }
        };
    }

    /**
     * Static accessor used by the anonymous Handler to reach the outer instance's list.
     */
    public static ArrayList getListeners(KeyCodeManagerService service) {
        return service.listeners;
    }

    public class KeyCodeTListener extends IKeyCodeTListener.Stub {

        public Handler handler;

        @Override
        public void onKeyCode(int code) {
            if (handler != null) {
                Message message = Message.obtain();
                message.what = code;
                handler.sendMessage(message);
            }
        }

    }
}
