/*
 * Observer with a single no-argument callback for when the player is ready.
 */
package cn.zenrevik.core.observers;


import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IPlayerObserver extends IObserverBase {
    void IPlayerObserver_ready();
}
