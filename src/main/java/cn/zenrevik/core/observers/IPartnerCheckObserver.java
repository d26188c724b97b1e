/*
 * Callbacks at the start and end of a check; the end carries a type and a description.
 */
package cn.zenrevik.core.observers;


import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IPartnerCheckObserver extends IObserverBase {
    void IPartnerCheckObserver_start();
    void IPartnerCheckObserver_end(int type, String desc);
}
