/*
 * Each of the five IUserInfoMgrObserver methods has an empty body here. A class attached to
 * MessageManager under a MessageID can extend it and override only the user events it handles; the
 * others simply return.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IUserInfoMgrObserver;

/**
 * Adapter of IUserInfoMgrObserver whose methods do nothing; subclasses override the ones they need.
 */
public class UserInfoMgrObserver implements IUserInfoMgrObserver {
    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean success, String message, String data) {
    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int type) {
    }

    @Override
    public void IUserInfoMgrObserver_OnReg(boolean success, String message, String data) {
    }

    @Override
    public void IUserInfoMgrObserver_OnSendRegSms(boolean success, String message, String data) {
    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean online, String message) {
    }
}
