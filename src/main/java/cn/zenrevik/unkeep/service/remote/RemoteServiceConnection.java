/*
 * Holds the process-wide connection to RemoteService and the AIDLRemoteInterface proxy obtained
 * from it. On connect it wraps the binder, registers PlayDelegateForwarder as the play delegate,
 * notifies IPlayerObserver listeners that the player is ready, and then lets the base class
 * finish. Either disconnect path clears the proxy.
 */
package cn.zenrevik.unkeep.service.remote;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayerObserver;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.service.remote.RemoteService;
import cn.zenrevik.unkeep.service.remote.playdelegate.PlayDelegateForwarder;

public class RemoteServiceConnection extends BaseServiceConnection {
    public static final RemoteServiceConnection instance = new RemoteServiceConnection();
    /**
     * Null before the first connection and after either disconnect path, so callers of
     * getRemoteInterface must check it before use.
     */
    public AIDLRemoteInterface remoteInterface;

    public static RemoteServiceConnection getInstance() {
        return instance;
    }

    @Override
    public Class<? extends BaseService> getServiceClass() {
        return RemoteService.class;
    }

    public AIDLRemoteInterface getRemoteInterface() {
        return this.remoteInterface;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        LogUtils.log("RemoteServiceConnection", "onServiceConnected", "componentName: " + componentName.getClassName());
        this.remoteInterface = AIDLRemoteInterface.Stub.asInterface(service);
        try {
            // A failing setDelegate is only logged, so the ready notification below still goes out
            // even without a delegate in place.
            this.remoteInterface.setDelegate(PlayDelegateForwarder.getInstance());
        } catch (RemoteException e) {
            KuwoLog.logThrowable("RemoteServiceConnection", e);
        }
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYER, new MessageManager.Caller<IPlayerObserver>() {
            public void call() {
                ob.IPlayerObserver_ready();
            }
        });
        App.getInstance().updateCarVinCode();
        // The base class runs last, after the proxy is stored and the delegate and ready notice
        // have been issued.
        super.onServiceConnected(componentName, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        super.onServiceDisconnected(componentName);
        LogUtils.log("RemoteServiceConnection", "onServiceDisconnected", "componentName: " + componentName.getClassName());
        this.remoteInterface = null;
    }

    @Override
    public void disconnect(Context context) {
        super.disconnect(context);
        KuwoLog.verbose("RemoteServiceConnection", "RemoteServiceConnection.unbind invoked");
        this.remoteInterface = null;
    }
}
