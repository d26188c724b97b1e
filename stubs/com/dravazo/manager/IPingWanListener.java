// Stand-in for the TV box's WAN ping result listener AIDL interface (a device interface that can't be had); the service calls onPingResult with one int.
package com.dravazo.manager;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPingWanListener extends IInterface {

    void onPingResult(int code) throws RemoteException;

    abstract class Stub extends DeviceBinder.IntListener implements IPingWanListener {
        static final String DESCRIPTOR = "com.dravazo.manager.IPingWanListener";

        public Stub() {
            super(DESCRIPTOR);
        }

        @Override
        void onCall(int value) throws RemoteException {
            onPingResult(value);
        }
    }
}
