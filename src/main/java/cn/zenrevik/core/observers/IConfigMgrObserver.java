/*
 * Callbacks for a setting changed by group and key, a real-time save, and an update finished with
 * success.
 */
package cn.zenrevik.core.observers;


import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IConfigMgrObserver extends IObserverBase {
    void IConfigMgrObserver_ItemChanged(String group, String key);
    void IConfigMgrObserver_RealTimeSave();
    void IConfigMgrObserver_UpdateFinish(boolean success);
}
