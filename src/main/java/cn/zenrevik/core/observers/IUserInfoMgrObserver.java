/*
 * User callbacks for login, logout, registration and registration SMS, each with a success flag
 * and a message. There is also a status change that carries an online flag.
 */
package cn.zenrevik.core.observers;


import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IUserInfoMgrObserver extends IObserverBase {
    void IUserInfoMgrObserver_OnLogin(boolean success, String message, String data);
    void IUserInfoMgrObserver_OnLogout(boolean success, String message, int type);
    void IUserInfoMgrObserver_OnReg(boolean success, String message, String data);
    void IUserInfoMgrObserver_OnSendRegSms(boolean success, String message, String data);
    void IUserInfoMgrObserver_OnUserStatusChange(boolean online, String message);
}
