/*
 * Observer with a single callback carrying a JS string and its parameter.
 */
package cn.zenrevik.core.observers;


import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IWebJSCallBackObserver extends IObserverBase {
    void onJSCallBack(String js, String param);
}
