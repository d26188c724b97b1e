/*
 * An observer that reports state changes as a success flag, with or without an error message.
 */
package cn.zenrevik.unkeep.observer;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ObserverCallback extends IObserverBase {
    void onStateChanged(boolean success, String errorMsg);
    void onStateChanged(boolean success);
}
