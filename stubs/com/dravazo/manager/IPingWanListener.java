// Stand-in for the TV box's WAN ping result listener AIDL interface (a device interface that can't be had); the service calls onPingResult with one int.
package com.dravazo.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPingWanListener extends IInterface {

    void onPingResult(int code) throws RemoteException;

    abstract class Stub extends Binder implements IPingWanListener {
        static final String DESCRIPTOR = "com.dravazo.manager.IPingWanListener";
        static final int TRANSACTION_onPingResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onPingResult) {
                data.enforceInterface(DESCRIPTOR);
                onPingResult(data.readInt());
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
