/*
 * Observer that gets a start callback and an end callback carrying a success flag.
 */
package cn.zenrevik.core.observers;


import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ICloudObserver extends IObserverBase {
    void ICloudObserver_start();
    void ICloudObserver_end(boolean success);
}
