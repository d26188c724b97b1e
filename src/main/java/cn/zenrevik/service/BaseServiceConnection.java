/*
 * Starts, binds and unbinds an Android service chosen by the subclass, tracks whether the binding
 * is live and notifies one callback when it connects. connect stores the callback before binding,
 * so onServiceConnected can find it. disconnect unbinds and then stops the service.
 */
package cn.zenrevik.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

abstract public class BaseServiceConnection implements ServiceConnection {
    /**
     * Each instance holds its own callback. Each connect() replaces it for this connection only.
     */
    public ConnectionCallback callback;
    public ConnectionState            state = ConnectionState.NoConnection;

    public void connect(Context context, ConnectionCallback callback) {
        this.callback = callback;
        bindToService(context);
    }

    public void disconnect(Context context) {
        try {
            // unbindService throws if this connection is not bound; that failure is swallowed so
            // that stopService below still runs.
            context.unbindService(this);
        } catch (Exception e) {
        	e.fillInStackTrace();
        }
        context.stopService(new Intent(context, this.getServiceClass()));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        state = ConnectionState.Connected;
        if(callback != null)
            callback.onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the state changes here; the callback is not told that the connection was lost.
        state = ConnectionState.NoConnection;
    }

    public void bindToService(Context context) {
        Intent intent = new Intent(context, this.getServiceClass());
        // Starting as well as binding keeps the service alive after unbinding until stopService is
        // called, as disconnect does.
        context.startService(intent);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /** 要启动并绑定的服务类 */
    public abstract Class<? extends BaseService> getServiceClass();

    public interface ConnectionCallback {
        void onConnected();
    }

    public enum ConnectionState {
        NoConnection, Connected
    }
}
