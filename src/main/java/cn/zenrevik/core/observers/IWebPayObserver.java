/*
 * Observer with a single no-argument callback for when a payment finishes.
 */
package cn.zenrevik.core.observers;


import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IWebPayObserver extends IObserverBase {
    void onPayFinished();
}
