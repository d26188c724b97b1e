package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IAppObserver;

/**
 * Adapter of IAppObserver whose methods do nothing; subclasses override the ones they need.
 */
public class AppObserver implements IAppObserver {
    @Override
    public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
    }

    @Override
    public void IAppObserver_InitFinished() {
    }

    @Override
    public void IAppObserver_PrepareExitApp() {
    }

    @Override
    public void IAppObserver_OnUpdateDatabase() {
    }

    @Override
    public void IAppObserver_SDCardStateChanged(boolean isAvailable) {
    }

    @Override
    public void IAppObserver_OnLowMemory() {
    }
}
