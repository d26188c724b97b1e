// Stand-in for the TV box's key code listener AIDL interface (a device interface that can't be had); the service calls onKeyCode with one int.
package com.dravazo.manager;

import android.os.IInterface;
import android.os.RemoteException;

public interface IKeyCodeTListener extends IInterface {

    void onKeyCode(int code) throws RemoteException;

    abstract class Stub extends DeviceBinder.IntListener implements IKeyCodeTListener {
        static final String DESCRIPTOR = "com.dravazo.manager.IKeyCodeTListener";

        public Stub() {
            super(DESCRIPTOR);
        }

        @Override
        void onCall(int value) throws RemoteException {
            onKeyCode(value);
        }
    }
}
