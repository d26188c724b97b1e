/*
 * Owns an Android Handler bound either to a HandlerThread it starts itself or to a Looper the
 * caller supplies. Work posted through getHandler runs on that thread, and release quits the owned
 * thread and clears the handler.
 */
package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadMessageHandler {

    public HandlerThread handlerThread = null;

    public Handler handler = null;

    public ThreadMessageHandler() {
        this("mm");
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * After this, getHandler returns null, so callers must not post through a handler fetched
     * later.
     */
    public void release() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handler = null;
    }

    public ThreadMessageHandler(String name) {
        handlerThread = new HandlerThread("core.ThreadMessageHandler_" + name);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Leaves handlerThread null, so release only drops the handler and the supplied looper keeps
     * running.
     */
    public ThreadMessageHandler(Looper looper) {
        handler = new Handler(looper);
    }
}
